/*
 * Collects the details of a freight order: start and end addresses, optional stopovers, a
 * special-requirement choice, driver notes and a coupon. It then opens the confirmation screen
 * either at once or with a time picked in a bottom dialog. onCreate starts three GET requests
 * (requirements, order times, best coupon), and their callbacks fill views and fields. Clicks open
 * other screens, whose results come back through onActivityResult keyed by request codes 100 to
 * 105. All of these paths share listPass, the address list sent onward, and intentUse, which
 * transInfos fills before either launch path starts it.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.AddDestinationAdapter;
import cn.dalsaren.android.client.bean.AddressInfosEntity;
import cn.dalsaren.android.client.bean.CouponsData;
import cn.dalsaren.android.client.bean.MinutesData;
import cn.dalsaren.android.client.bean.OclocksData;
import cn.dalsaren.android.client.bean.OrderTimes;
import cn.dalsaren.android.client.bean.OrderTimesEntity;
import cn.dalsaren.android.client.bean.RequireCodeData;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;
import cn.dalsaren.android.client.views.ListViewForScrollView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善货物信息界面
 */
public class PerfectOrderInfosActivity extends Activity {
	/**
	 * Shown or hidden by obtainRequireData depending on the response code; it holds the light-load
	 * and carrying options.
	 */
	@ViewInject(R.id.ll_requriceId)
	private LinearLayout ll_requrice;
	@ViewInject(R.id.btn_light_carryId)
	private Button btn_light_carry;// 轻装
	@ViewInject(R.id.tv_light_carry_contentId)
	private TextView tv_light_carry_content; // 轻装说明文字
	@ViewInject(R.id.btn_carryId)
	private Button btn_carry;// 搬运
	@ViewInject(R.id.tv_carryContentId)
	private TextView tv_carryContent; // 搬运说明文字
	@ViewInject(R.id.ll_light_carryId)
	private LinearLayout ll_light_carry;
	@ViewInject(R.id.ll_carryId)
	private LinearLayout ll_carry;

	@ViewInject(R.id.tv_obtain_orderId)
	private TextView tv_obtain_order; // 收货地址
	@ViewInject(R.id.tv_start_orderId)
	private TextView tv_start_order; // 发货地址
	@ViewInject(R.id.tv_commonRouteId)
	private LinearLayout ll_commonRoute;

	@ViewInject(R.id.btn_orderCarId)
	private Button btn_orderCar;// 预约用车
	@ViewInject(R.id.rl_couponsId)
	private RelativeLayout rl_coupons;
	@ViewInject(R.id.tv_couponId)
	private TextView tv_coupon;// 优惠券
	/**
	 * Read from the launching intent before any request is sent, because the requirement and
	 * order-time URLs are formatted with it. It is also passed on as the "carid" extra.
	 */
	private int carId;
	/**
	 * Zero means no coupon: it stays zero until a coupon response or a coupon screen result sets
	 * it, and the "isUse" == 2 result resets it to zero.
	 */
	private long couponsId;

	/**
	 * Filled only when the requirement response code is 100. Entries 0 and 1 back the light-load
	 * and carrying buttons and supply the "rcId" extra.
	 */
	private List<RequireCodeData> listRC;
	/**
	 * The orderClick cases clear the other flag on every toggle, so at most one of isSelectedLight
	 * and isSelectedWeight is true at a time.
	 */
	private boolean isSelectedLight = false;
	private boolean isSelectedWeight = false;
	private HttpUtils hUtils;
	/**
	 * Reused for every launch, so extras from an earlier launch stay on it unless transInfos
	 * overwrites or removes them.
	 */
	private Intent intentUse;

	/**
	 * Rebuilt on each dialogShow by flattening ltData, so the three picker columns are filled
	 * independently of each other.
	 */
	private List<String> dateList;
	private List<String> hourList;
	private List<String> minuteList;
	private Dialog dialog;
	/**
	 * Set either from the server's day format for an immediate order or from the picker values on
	 * save, then sent as the "timeStr" extra.
	 */
	private String timeStr = null;

	/**
	 * Shows listData through the adapter; clicking a row opens the stopover editor for that row.
	 */
	@ViewInject(R.id.lv_orderRouteId)
	private ListViewForScrollView lv_addDestination;
	private AddDestinationAdapter adapter;
	/**
	 * Stays 0 when no "bdcityid" preference is stored; it is copied into every address entity
	 * built here.
	 */
	private int bdcityid = 0;
	/**
	 * Row of listData being edited, stored by onItemClick and read when result 103 arrives.
	 */
	private int index = 0;
	/**
	 * Every address sent to the confirmation screen: start, stopovers and end. Start entries are
	 * given position Integer.MIN_VALUE and end entries Integer.MAX_VALUE, and the list is
	 * re-sorted with the entity's natural ordering after each change.
	 */
	private List<AddressInfosEntity> listPass = null;
	/**
	 * Stopover rows shown by the adapter. A null element is a row that has been added but not yet
	 * filled in.
	 */
	private List<AddressInfosEntity> listData = null;
	@ViewInject(R.id.tv_wordsId)
	private TextView tv_words;
	// 日、时、分内容
	private String dateStr = null;
	/**
	 * Current picker selections, first set to the first entry of each column, because the change
	 * listeners fire only when a value changes.
	 */
	private String hourStr = null;
	private String minuteStr = null;
	// 日期、时、分显示内容
	private String[] npDateDisplay = null;
	/**
	 * Display arrays that the picker listeners index with the selected value to recover the text.
	 */
	private String[] npHourDisplay = null;
	private String[] npMinuteDisplay = null;
	/**
	 * Null until the order-time request succeeds. Both use-car paths check it before reading
	 * times.
	 */
	private OrderTimes ltData;

	/**
	 * Label texts captured at each click, before another screen is opened. The address result
	 * handlers read these older values to tell whether an address was already set.
	 */
	private String startOrder;
	// 收货地址
	private String obtainOrder;

	/**
	 * carId is read from the intent before the three requests start, because two of their URLs
	 * depend on it. Their callbacks arrive later and in no fixed order.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_order_infos);
		ViewUtils.inject(this);

		hUtils = new HttpUtils();
		listPass = new ArrayList<AddressInfosEntity>();
		listData = new ArrayList<AddressInfosEntity>();
		// 初始化城市id
		String bducityid = SPUtils.getInfos(getApplicationContext(), "bdcityid");
		// 城市id处理
		if (!TextUtils.isEmpty(bducityid)) {
			// Converts the stored city id string to an int; an empty preference leaves bdcityid at
			// 0.
			bdcityid = Integer.parseInt(bducityid);
		}
		// 立即用车
		intentUse = new Intent(this, OrderConfirmActivity.class);
		carId = getIntent().getIntExtra("carId", 0);

		// The adapter gets the same listData and listPass objects, so changes made here appear
		// after notifyDataSetChanged.
		adapter = new AddDestinationAdapter(getApplicationContext(), listData, listPass);
		lv_addDestination.setAdapter(adapter);

		obtainRequireData();
		userCarTime();
		obtainCouponsData();
	}

	/**
	 * Fetches the user's best coupon using the stored phone and user id. On code 100 it shows the
	 * coupon row with the coupon's name and records its id; any other code leaves the row and
	 * couponsId as they are.
	 */
	private void obtainCouponsData() {
		String userid = SPUtils.getInfos(getApplicationContext(), "userid");
		String phone = SPUtils.getInfos(getApplicationContext(), "userPhone");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("userid", userid);
		// Adds the current time in milliseconds as a parameter, so no two request URLs are the
		// same.
		params.addQueryStringParameter("esuca2", System.currentTimeMillis() + "");
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.COUPON, params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.optInt("code") == 100) {
						rl_coupons.setVisibility(View.VISIBLE);
						// Parses the "value" object and takes the coupon from getMaxcouponsvo. Any
						// exception in parsing is printed and otherwise ignored.
						CouponsData coupon = JSON.parseObject(obj.getJSONObject("value").toString(), CouponsData.class);
						tv_coupon.setText(coupon.getMaxcouponsvo().getName() + "");
						couponsId = coupon.getMaxcouponsvo().getId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showMessage(getApplicationContext(), "优惠券 数据访问失败");
			}
		});
	}

	/**
	 * Requests the special-requirement options for carId. Codes 102 and 110 hide the option block,
	 * code 100 shows it, and any other code leaves its visibility unchanged.
	 */
	private void obtainRequireData() {
		hUtils.send(HttpRequest.HttpMethod.GET,
				String.format(Contracts.REQUIRE_CODE, carId),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int code = obj.optInt("code");
							if (code == 102 || code == 110) {
								ll_requrice.setVisibility(View.GONE);
							} else if (code == 100) {
								ll_requrice.setVisibility(View.VISIBLE);
								JSONArray array = obj.getJSONArray("value");
								// The lines below read entries 0 and 1 only, so the response is
								// expected to hold at least two options.
								listRC = JSON.parseArray(array.toString(), RequireCodeData.class);
								// 轻装
								btn_light_carry.setText(listRC.get(0).getName());
								String lightStr = listRC.get(0).getDescription();
								// 轻装内容
								if (TextUtils.isEmpty(lightStr)) {
									tv_light_carry_content.setVisibility(View.GONE);
								}
								tv_light_carry_content.setText(lightStr);

								// 搬运
								btn_carry.setText(listRC.get(1).getName());
								String carryStr = listRC.get(1).getDescription();
								// 搬运内容
								if (TextUtils.isEmpty(carryStr)) {
									tv_carryContent.setVisibility(View.GONE);
								}
								tv_carryContent.setText(carryStr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getApplicationContext(), "特殊需求数据请求失败");
					}
				});
	}

	/**
	 * Single handler for every clickable view on the screen. Each click first refreshes the login
	 * state and both address label texts.
	 */
	@OnClick({ R.id.img_backorderinfosId, R.id.tv_endGoodsId, R.id.tv_startGoodsId, R.id.btn_orderCarId,
			R.id.tv_diverWordsId, R.id.btn_userCarId, R.id.rl_add_Pass_desId, R.id.ll_light_carryId,
			R.id.btn_light_carryId, R.id.ll_carryId, R.id.btn_carryId, R.id.tv_coupon_changeId, R.id.tv_commonRouteId })
	public void orderClick(View v) {
		boolean isLogin = SPUtils.getLoginState(getApplicationContext());
		startOrder = tv_start_order.getText().toString();
		obtainOrder = tv_obtain_order.getText().toString();
		Intent intentRoute;
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_commonRouteId:
			intentRoute = new Intent(this, CommonRouteActivity.class);
			intentRoute.putExtra("routeFlag", 1);
			// Common route result arrives as request code 102 and replaces both endpoints and all
			// stopovers.
			startActivityForResult(intentRoute, 102);
			break;
		case R.id.img_backorderinfosId:
			finish();
			// 发货地址
			break;
		case R.id.tv_startGoodsId:
			intent = new Intent(this, OriginationActivity.class);
			intent.putExtra("startOrder", startOrder);
			startActivityForResult(intent, 100);

			// 收货地址
			break;
		case R.id.tv_endGoodsId:
			Intent intentEnd = new Intent(this, DestinationActivity.class);
			intentEnd.putExtra("obtainOrder", obtainOrder);
			startActivityForResult(intentEnd, 101);
			break;
		// 添加经过地点
		case R.id.rl_add_Pass_desId:
			// Adds a new empty (null) row only when the last row is already filled. With rows [A,
			// null] the user gets a prompt; with [A] a null row is appended.
			if (listData.size() > 0) {
				if (listData.get(listData.size() - 1) == null) {
					ToastUtil.showMessage(getApplicationContext(), "请把信息填写完整，在进行操作");
				} else {
					adapter.addItem(null);
					adapter.notifyDataSetChanged();
				}
			} else {
				adapter.addItem(null);
				adapter.notifyDataSetChanged();
			}

			break;
		// 司机说明
		case R.id.tv_diverWordsId:
			Intent intentWords = new Intent(this, DriverWordsActivity.class);
			intentWords.putExtra("carId", carId);
			startActivityForResult(intentWords, 105);
			break;
		// 优惠券选择
		case R.id.tv_coupon_changeId:
			if (isLogin) {
				Intent intentCoupon = new Intent(this, CouponActivity.class);
				intentCoupon.putExtra("couponsFlag", 1);
				startActivityForResult(intentCoupon, 104);
			} else {
				Intent intentNoLogin = new Intent(this, LoginActivity.class);
				// Login goes through the same request code 104, so its result is handled by the
				// coupon branch of onActivityResult.
				startActivityForResult(intentNoLogin, 104);
			}
			break;

		// 预约用车
		case R.id.btn_orderCarId:
			// Sorts listPass first so the addresses are in order when the scheduled path later
			// sends them.
			Collections.sort(listPass);

			if (TextUtils.isEmpty(startOrder) || startOrder == null) {
				ToastUtil.showMessage(getApplicationContext(), "请输入发货地址");
			} else if (TextUtils.isEmpty(obtainOrder) || obtainOrder == null) {
				ToastUtil.showMessage(getApplicationContext(), "请输入收货地址");
			} else {

				dialogShow();
			}

			break;
		// 立即用车
		case R.id.btn_userCarId:
			// Immediate order: it needs ltData for the server's time string and marks the launch
			// with timeFlag 1, where the scheduled path uses 0.
			Collections.sort(listPass);
			// 处理时间
			if (ltData == null) {
				ToastUtil.showMessage(getApplicationContext(), "时间加载失败，请稍后");
				break;
			}
			timeStr = ltData.getDayvo().getFormat();
			// Extras are copied before the address checks, so a failed check still leaves
			// intentUse updated.
			transInfos();
			if (TextUtils.isEmpty(startOrder) || startOrder == null) {
				ToastUtil.showMessage(getApplicationContext(), "请输入发货地址");
			} else if (TextUtils.isEmpty(obtainOrder) || obtainOrder == null) {
				ToastUtil.showMessage(getApplicationContext(), "请输入收货地址");
			} else {
				// 立即下单判断
				intentUse.putExtra("timeFlag", 1);
				intentUse.putExtra("timeStr", timeStr);
				startActivity(intentUse);
			}
			break;
		// Tapping either the light-load container or its button toggles that choice and clears
		// carrying. Tapping light while it is already on leaves neither choice selected.
		case R.id.ll_light_carryId:
			doSelected(ll_light_carry);
			ll_carry.setSelected(false);
			doCheckedLight();
			isSelectedWeight = false;
			break;
		case R.id.btn_light_carryId:
			doSelected(ll_light_carry);
			ll_carry.setSelected(false);
			doCheckedLight();
			isSelectedWeight = false;
			break;

		// Mirror of the light-load case: toggles carrying and clears light-load.
		case R.id.ll_carryId:
			doSelected(ll_carry);
			ll_light_carry.setSelected(false);
			doCheckedWeight();
			isSelectedLight = false;
			break;
		case R.id.btn_carryId:
			doSelected(ll_carry);
			ll_light_carry.setSelected(false);
			doCheckedWeight();
			isSelectedLight = false;
			break;

		default:
			break;
		}

	}

	/**
	 * Copies notes, carId, coupon id and listPass into intentUse. If a requirement is selected,
	 * its button text and the matching listRC id are added; otherwise the extras left from an
	 * earlier launch are removed.
	 */
	private void transInfos() {
		intentUse.putExtra("words", tv_words.getText().toString());
		intentUse.putExtra("carid", carId);
		intentUse.putExtra("couponsId", couponsId);
		// listPass is created as an ArrayList in onCreate, which makes the Serializable cast hold.
		intentUse.putExtra("addrs", (Serializable) listPass);
		if (isSelectedLight) {
			intentUse.putExtra("carry", btn_light_carry.getText().toString().trim());
			intentUse.putExtra("rcId", listRC.get(0).getId());
		} else if (isSelectedWeight) {
			intentUse.putExtra("carry", btn_carry.getText().toString().trim());
			intentUse.putExtra("rcId", listRC.get(1).getId());
		} else {
			intentUse.removeExtra("carry");
			intentUse.removeExtra("rcId");
		}

	}

	/**
	 * Shows a bottom dialog, full screen width and 35% of screen height, with date, hour and
	 * minute pickers. It is filled from ltData, and Save builds timeStr and launches the
	 * confirmation screen.
	 */
	private void dialogShow() {
		dialog = new Dialog(this, R.style.Common_Dialog);

		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_time_select, null);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its window gets the content view and layout attributes set
		// below.
		dialog.show();

		dialog.getWindow().setContentView(view);
		WindowManager.LayoutParams wManagerlp = dialog.getWindow().getAttributes();
		wManagerlp.gravity = Gravity.BOTTOM;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		wManagerlp.width = dm.widthPixels;
		wManagerlp.height = (int) (dm.heightPixels * 0.35);

		dialog.getWindow().setAttributes(wManagerlp);
		NumberPicker npDate = (NumberPicker) view.findViewById(R.id.np_date);
		NumberPicker npHour = (NumberPicker) view.findViewById(R.id.np_hour);
		NumberPicker npMinute = (NumberPicker) view.findViewById(R.id.np_minute);

		// Blocking descendant focus stops the pickers' text fields from taking focus and opening
		// the keyboard.
		npDate.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		npHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		npMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// 日期、时、分
		dateList = new ArrayList<String>();
		hourList = new ArrayList<String>();
		minuteList = new ArrayList<String>();

		// 获取数据
		if (ltData != null && ltData.getOrdertimes() != null) {
			// Flattens every date, every hour of every date, and every minute of every hour into
			// three separate lists. Two dates that each have hours [10, 11] give the hour column
			// [10, 11, 10, 11].
			int dateSize = ltData.getOrdertimes().size();
			for (int i = 0; i < dateSize; i++) {
				dateList.add(ltData.getOrdertimes().get(i).getDate());
				if (ltData.getOrdertimes().get(i).getOclocks() != null) {
					int hourSize = ltData.getOrdertimes().get(i).getOclocks().size();
					for (int j = 0; j < hourSize; j++) {
						hourList.add(ltData.getOrdertimes().get(i).getOclocks().get(j).getHour());
						if (ltData.getOrdertimes().get(i).getOclocks().get(j).getMinutes() != null) {
							int minuteSize = ltData.getOrdertimes().get(i).getOclocks().get(j).getMinutes().size();
							for (int k = 0; k < minuteSize; k++) {
								minuteList.add(ltData.getOrdertimes().get(i).getOclocks().get(j).getMinutes().get(k)
										.getMinute());
							}
						}
					}
				}
			}
		} else {
			// Without order times the dialog closes at once and nothing is launched.
			ToastUtil.showMessage(getApplicationContext(), "时间加载失败，请稍后");
			dialog.dismiss();
			return;
		}

		// 日期、时、分显示内容
		npDateDisplay = dateList.toArray(new String[dateList.size()]);
		npHourDisplay = hourList.toArray(new String[hourList.size()]);
		npMinuteDisplay = minuteList.toArray(new String[minuteList.size()]);

		// 设置显示内容
		npDate.setMinValue(0);
		// Picker values run from 0 to length - 1, so a value indexes straight into its display
		// array.
		npDate.setMaxValue(npDateDisplay.length - 1);
		npDate.setDisplayedValues(npDateDisplay);

		npHour.setMinValue(0);
		npHour.setMaxValue(npHourDisplay.length - 1);
		npHour.setDisplayedValues(npHourDisplay);

		npMinute.setMinValue(0);
		npMinute.setMaxValue(npMinuteDisplay.length - 1);
		npMinute.setDisplayedValues(npMinuteDisplay);

		dateStr = npDateDisplay[0];
		hourStr = npHourDisplay[0];
		minuteStr = npMinuteDisplay[0];
		npDate.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				dateStr = npDateDisplay[newVal];
			}
		});

		npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				hourStr = npHourDisplay[newVal];
			}
		});

		npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				minuteStr = npMinuteDisplay[newVal];
			}
		});

		Button btn_save = (Button) view.findViewById(R.id.btn_saveTimeId);
		btn_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				// Converts the chosen day into a year plus month and day. "明天" moves the calendar
				// one day forward, and month and day are zero-padded: March 5 gives "03" and "05".
				Calendar cal = Calendar.getInstance();
				// 明天：取次日的年月日
				if (dateStr.equals("明天")) {
					cal.add(Calendar.DATE, 1);
				}
				// 获取 年
				String yearStr = String.valueOf(cal.get(Calendar.YEAR));
				// 获取 月日
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				String monthStr = String.valueOf(month + 1);
				String dayStr = String.valueOf(day);
				if (month + 1 < 10) {
					monthStr = "0" + monthStr;
				}
				if (day < 10) {
					dayStr = "0" + dayStr;
				}

				if (dateStr.equals("今天") || dateStr.equals("明天")) {
					// "今天" and "明天" are rewritten into the same "MM月dd日" form as the other dates,
					// for example "03月05日".
					dateStr = monthStr + "月" + dayStr + "日";
				}
				String monthDayStr = dateStr.replace("月", "").replace("日", "");
				// 所选月日早于当日时已是下一年
				if (monthDayStr.compareTo(monthStr + dayStr) < 0) {
					yearStr = String.valueOf(cal.get(Calendar.YEAR) + 1);
				}

				// Concatenates year, month-day, hour and minute with no separators.
				timeStr = yearStr + monthDayStr + hourStr + minuteStr;

				transInfos();
				intentUse.putExtra("timeStr", timeStr);
				intentUse.putExtra("timeFlag", 0);
				startActivity(intentUse);
			}
		});

		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancelTimeId);
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Loads the order times for carId into ltData. Only a JSON parse error or a request failure
	 * shows a message; the response code is not checked.
	 */
	private void userCarTime() {
		hUtils.send(HttpRequest.HttpMethod.GET,
				String.format(Contracts.ORDER_TIME, carId),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							ltData = JSON.parseObject(obj.getJSONObject("value").toString(), OrderTimes.class);

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showMessage(getApplicationContext(), "时间获取失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getApplicationContext(), "时间获取失败");
					}
				});

	}

	/**
	 * Flips the view's selected state; orderClick uses this on the light-load and carrying
	 * containers.
	 */
	private void doSelected(View v) {
		if (v.isSelected())
			v.setSelected(false);
		else
			v.setSelected(true);

	}

	/**
	 * Flips isSelectedLight; orderClick clears isSelectedWeight right after calling this.
	 */
	private void doCheckedLight() {
		if (!isSelectedLight)
			isSelectedLight = true;
		else
			isSelectedLight = false;

	}

	/**
	 * Flips isSelectedWeight; orderClick clears isSelectedLight right after calling this.
	 */
	private void doCheckedWeight() {
		if (!isSelectedWeight)
			isSelectedWeight = true;
		else
			isSelectedWeight = false;

	}

	@OnItemClick(R.id.lv_orderRouteId)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembers the row so that the result for request code 103 updates the right entry in
		// listData.
		index = position;
		Intent intent = new Intent(this, PassDestinationActivity.class);
		startActivityForResult(intent, 103);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发货判断
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				String startAddress = data.getExtras().getString("sAdd");
				tv_start_order.setText(startAddress);
				deliverGoodsInfos(data, startAddress);
			}

			// 收货
			else if (requestCode == 101) {

				String endAddress = data.getExtras().getString("takeAdd");
				tv_obtain_order.setText(endAddress);
				takeGoodsInfos(data, endAddress);
				// 常用路线回调
			} else if (requestCode == 102) {
				commonRouteInfos(data);
				// 经过地点
			} else if (requestCode == 103) {
				parsePassAddressInfos(data);
			} else if (requestCode == 104) {
				// An "isUse" value of 2 means no coupon: couponsId goes back to 0 and the label
				// says so. Any other result takes the returned price and id.
				if (data.getExtras().getInt("isUse") == 2) {
					couponsId = 0L;
					tv_coupon.setText("不使用优惠券");
				} else {
					rl_coupons.setVisibility(View.VISIBLE);
					int couponsPrice = data.getExtras().getInt("price");
					couponsId = data.getExtras().getLong("couponsid");
					tv_coupon.setText(couponsPrice + "元优惠券");
				}
			} else if (requestCode == 105) {
				String words = data.getExtras().getString("words");
				tv_words.setText(words);
			}
		}

	}

	/**
	 * 常用路线回调
	 * 
	 * @param data
	 */
	private void commonRouteInfos(Intent data) {
		// Expects the route with the start first and the end last. listPass and listData receive
		// the same entity objects, so the positions set below apply to both lists.
		List<AddressInfosEntity> wayList = (List<AddressInfosEntity>) data.getExtras().getSerializable("routeData");
		listPass.clear();
		listPass.addAll(wayList);
		AddressInfosEntity waeS = wayList.get(0);
		AddressInfosEntity waeE = wayList.get(wayList.size() - 1);
		int addresPosition = 0;
		// Numbers entries 1 to size - 1 from 0; the last one is then overwritten with MAX_VALUE.
		// For [S, a, b, E] this gives a=0, b=1, S=MIN_VALUE, E=MAX_VALUE.
		for (int i = 1; i <= wayList.size() - 1; i++) {
			wayList.get(i).setPosition(addresPosition);
			addresPosition++;
		}
		waeS.setPosition(Integer.MIN_VALUE);
		waeE.setPosition(Integer.MAX_VALUE);
		listData.clear();
		// Only the middle entries become stopover rows; the endpoints are shown in the two address
		// labels.
		listData.addAll(wayList.subList(1, wayList.size() - 1));
		adapter.notifyDataSetChanged();

		tv_start_order.setText(waeS.getCity() + waeS.getDistrict() + waeS.getName());
		tv_obtain_order.setText(waeE.getCity() + waeE.getDistrict() + waeE.getName());
	}

	/**
	 * 经过地点回调
	 * 
	 * @param data
	 */
	private void parsePassAddressInfos(Intent data) {
		// Reads the stopover fields returned by the editor for the row at index.
		String opName = data.getExtras().getString("name");
		String opDistrict = data.getExtras().getString("district");
		String opInfos = data.getExtras().getString("pInfos");
		String opass_Goods = data.getExtras().getString("pass_Goods");
		String opass_cotactsPhone = data.getExtras().getString("pass_cotactsPhone");
		String city = data.getExtras().getString("city");
		double opLng = data.getExtras().getDouble("lng", 0);
		double opLat = data.getExtras().getDouble("lat", 0);

		// A filled row is updated in place, which also updates the same object if it sits in
		// listPass. A null row is replaced by a new entity whose position is index: it is added to
		// listPass, the null is removed, and listData is re-sorted.
		if (listData.get(index) != null) {
			AddressInfosEntity aiePass = listData.get(index);
			aiePass.setName(opName);
			aiePass.setCity(city);
			aiePass.setDistrict(opDistrict);
			aiePass.setDetailaddr(opInfos);
			aiePass.setContact(opass_Goods);
			aiePass.setPhone(opass_cotactsPhone);
			aiePass.setLng(opLng);
			aiePass.setLat(opLat);
			adapter.notifyDataSetChanged();

		} else {
			AddressInfosEntity aiePass = new AddressInfosEntity(opName, opDistrict, city, bdcityid, opLng, opLat,
					opInfos, opass_Goods, opass_cotactsPhone, index);
			listPass.add(aiePass);
			listData.remove(index);
			listData.add(aiePass);
			Collections.sort(listData);
			adapter.notifyDataSetChanged();

		}
		Collections.sort(listPass);
	}

	/**
	 * 收货地址添加
	 * 
	 * @param data
	 * @param endAddress
	 */
	private void takeGoodsInfos(Intent data, String endAddress) {
		// Reads the end-address fields returned by the destination screen.
		String oeName = data.getExtras().getString("name");
		String oeDistrict = data.getExtras().getString("district");
		String oeInfos = data.getExtras().getString("dInfos");
		String oeTake_Goods = data.getExtras().getString("take_Goods");
		String oeTake_cotactsPhone = data.getExtras().getString("take_cotactsPhone");
		String city = data.getExtras().getString("city");
		double oeLng = data.getExtras().getDouble("lng", 0);
		double oeLat = data.getExtras().getDouble("lat", 0);

		// obtainOrder holds the label text from before this screen opened. If it was non-empty, an
		// end address already exists and the last entry of listPass is updated; otherwise a new
		// entity with position MAX_VALUE is added.
		if (!TextUtils.isEmpty(obtainOrder)) {
			if (listPass.size() == 0)
				listPass.add(new AddressInfosEntity());
			AddressInfosEntity addressInfosEntity = listPass.get(listPass.size() - 1);
			addressInfosEntity.setName(data.getExtras().getString("name"));
			addressInfosEntity.setCity(city);
			addressInfosEntity.setDistrict(data.getExtras().getString("district"));
			addressInfosEntity.setDetailaddr(data.getExtras().getString("dInfos"));
			addressInfosEntity.setContact(data.getExtras().getString("take_Goods"));
			addressInfosEntity.setPhone(data.getExtras().getString("take_cotactsPhone"));
			addressInfosEntity.setLng(data.getExtras().getDouble("lng", 0));
			addressInfosEntity.setLat(data.getExtras().getDouble("lat", 0));

		} else {
			listPass.add(new AddressInfosEntity(oeName, oeDistrict, city, bdcityid, oeLng, oeLat, oeInfos,
					oeTake_Goods, oeTake_cotactsPhone, Integer.MAX_VALUE));
		}
		Collections.sort(listPass);
	}

	/**
	 * 发货地址添加
	 * 
	 * @param data
	 * @param startAddress
	 */
	private void deliverGoodsInfos(Intent data, String startAddress) {
		// Reads the start-address fields returned by the origin screen.
		String osName = data.getExtras().getString("name");
		String osDistrict = data.getExtras().getString("district");
		String ostartAddress_Infos = data.getExtras().getString("startAddress_Infos");
		String osendGoods = data.getExtras().getString("sendGoods");
		String osCotactsPhone = data.getExtras().getString("cotactsPhone");
		double osLng = data.getExtras().getDouble("lng", 0);
		double osLat = data.getExtras().getDouble("lat", 0);

		String city = data.getExtras().getString("city");

		// startOrder holds the label text from before the origin screen opened. If it was
		// non-empty, entry 0 of listPass is updated (created first if the list is empty);
		// otherwise a new entity with position MIN_VALUE is added.
		if (!TextUtils.isEmpty(startOrder)) {
			if (listPass.size() == 0) {
				listPass.add(new AddressInfosEntity(osName, osDistrict, city, bdcityid, osLng, osLat, ostartAddress_Infos,
						osendGoods, osCotactsPhone, Integer.MIN_VALUE));
			}

			AddressInfosEntity aie = listPass.get(0);

			aie.setName(osName);
			aie.setCity(city);
			aie.setDistrict(osDistrict);
			aie.setDetailaddr(ostartAddress_Infos);
			aie.setContact(osendGoods);
			aie.setPhone(osCotactsPhone);
			aie.setLng(osLng);
			aie.setLat(osLat);

		} else {
			listPass.add(new AddressInfosEntity(osName, osDistrict, city, bdcityid, osLng, osLat, ostartAddress_Infos,
					osendGoods, osCotactsPhone, Integer.MIN_VALUE));
		}
		// Re-sorts so the start entry stays in order with the rest of listPass.
		Collections.sort(listPass);
	}

}
