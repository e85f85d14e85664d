/*
 * Shows an order confirmation screen built from intent extras (route addresses, car type, coupon,
 * special requirement, remarks and service time) and submits the order. onCreate copies the stored
 * user id and phone and the extras into fields, asks the price endpoint for a quote to fill the
 * fee section, and fills the requirement, remarks and time rows locally. Pressing confirm builds
 * POST parameters from the same fields and sends them, and a code of 100 opens the order state
 * screen with the returned order id. The submitting flag is shared by the click handler and the
 * submit callbacks so only one submit request is pending at a time.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.OrderInfosAddresAdapter;
import cn.dalsaren.android.client.bean.AddressInfosEntity;
import cn.dalsaren.android.client.bean.OrderPrice;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends Activity {

	@ViewInject(R.id.lv_orderconfirmId)
	private ListViewForScrollView listView;
	@ViewInject(R.id.tv_special_needId)
	private TextView tv_special_need;
	@ViewInject(R.id.tv_user_RemarksId)
	private TextView tv_user_Remarks;
	@ViewInject(R.id.tv_kmPriceId)
	private TextView tv_kmPrice;
	@ViewInject(R.id.tv_startPriceId)
	private TextView tv_startPrice;
	@ViewInject(R.id.tv_distanceId)
	private TextView tv_distance;
	@ViewInject(R.id.tv_carTypeId)
	private TextView tv_carType;
	@ViewInject(R.id.tv_order_PriceId)
	private TextView tv_order_Price;
	@ViewInject(R.id.tv_order_timeId)
	private TextView tv_order_time;
	@ViewInject(R.id.tv_coupon_discountId)
	private TextView tv_coupon_discount;
	@ViewInject(R.id.tv_insuranceId)
	private TextView tv_insurance;

	/**
	 * Row holding the special requirement text; it is hidden when no requirement was passed in.
	 */
	@ViewInject(R.id.rl_requireNeedId)
	private RelativeLayout rl_requireNeed;
	private OrderInfosAddresAdapter adapter;
	// 坐标集合
	private List<AddressInfosEntity> addrs;
	private HttpUtils hUtils;
	/**
	 * Car type id from the intent extra "carid", 0 when the extra is absent; sent as cartypeid to
	 * both endpoints.
	 */
	private int carid;

	private long couponsId;// 优惠卷id
	private int rcId;// 特殊要求代码
	private String carry;// 特殊要求
	private String words;// 用户备注
	private String timeStr;// 服务时间

	@ViewInject(R.id.ll_progressBarPId)
	private LinearLayout ll_progressBarPId;// 中间部分（价格部分）加载框
	@ViewInject(R.id.rl_orderPriceId)
	private RelativeLayout rl_orderPriceId;// 中间费用清单部分
	private String userid;
	private String phone;
	private RequestParams params;// 提交订单需传的参数
	/**
	 * Set just before the submit request is sent and cleared on every failure path; after a
	 * successful submit the screen finishes, so it is never cleared there.
	 */
	private boolean submitting;// 订单提交中，未得到答复

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		// Must run before any annotated view field is used, or those fields are still null.
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		userid = SPUtils.getInfos(getApplicationContext(), "userid");
		phone = SPUtils.getInfos(getApplicationContext(), "userPhone");
		// 接收车型id
		carid = getIntent().getIntExtra("carid", 0);
		couponsId = getIntent().getLongExtra("couponsId", 0);
		rcId = getIntent().getIntExtra("rcId", 0);
		// 接收坐标集合
		addrs = (List<AddressInfosEntity>) getIntent().getSerializableExtra("addrs");
		// The same addrs list backs the address list and is serialized to JSON for both requests.
		adapter = new OrderInfosAddresAdapter(getApplicationContext(), addrs);
		listView.setAdapter(adapter);

		carry = getIntent().getStringExtra("carry");
		words = getIntent().getStringExtra("words");
		timeStr = getIntent().getStringExtra("timeStr");

		obtainOrderPrice();// 获取订单价格
		otherOrderInfos();
	}

	/** 展示页面上的价格部分 */
	private void obtainOrderPrice() {
		// The loading box stays visible until a price callback hides it.
		ll_progressBarPId.setVisibility(View.VISIBLE);
		String cityid = SPUtils.getInfos(getApplicationContext(), "cityid");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cartypeid", carid + "");
		params.addQueryStringParameter("addrs", JSON.toJSONString(addrs));
		params.addQueryStringParameter("platform", "2");
		params.addQueryStringParameter("cityid", cityid);
		// A coupon id of 0 means no coupon, so couponsid is left out of the quote request.
		if (couponsId != 0) {
			params.addQueryStringParameter("couponsid", couponsId + "");
		}
		// Sends the current time in milliseconds under the name esuww on every quote request.
		params.addQueryStringParameter("esuww", System.currentTimeMillis() + "");
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.OBTAIN_PRICE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int code = obj.optInt("code");
					// Only code 100 fills the fee section; any other code just hides the loading
					// box and leaves the section as it was.
					if (code == 100) {
						OrderPrice oprice = JSON.parseObject(obj.getJSONObject("value").toString(), OrderPrice.class);
						if (oprice != null) {
							rl_orderPriceId.setVisibility(View.VISIBLE);
							// Reads the insurance text from the first entry of the cities list, so
							// that list needs at least one entry.
							tv_insurance.setText(oprice.getCities().get(0).getInsurance());

							// The int cast drops any fractional part, so a final price of 35.8
							// would show as 35.
							tv_order_Price.setText((int) oprice.getFinalprice() + "");
							tv_carType.setText("所选车型：" + oprice.getCarname());
							tv_distance.setText("总里程： " + oprice.getDistancekm() + "km");
							tv_startPrice.setText("起步价： ￥" + oprice.getStartprice());
							tv_kmPrice.setText("续程费： ￥" + oprice.getSuperprice());
							tv_coupon_discount.setText("优惠券： ￥" + oprice.getCouprice());
						} else {
							rl_orderPriceId.setVisibility(View.GONE);
						}
					}
					ll_progressBarPId.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					ll_progressBarPId.setVisibility(View.GONE);
					ToastUtil.showMessage(getApplicationContext(), "价格数据获取失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				ll_progressBarPId.setVisibility(View.GONE);
				ToastUtil.showMessage(getApplicationContext(), "价格数据获取失败");
			}
		});
	}

	/** 订单的用户要求信息的准备 */
	private void otherOrderInfos() {
		// TextUtils.isEmpty is true for null as well as for an empty string, so a missing extra
		// hides the row.
		if (!TextUtils.isEmpty(carry) && carry != null) {
			rl_requireNeed.setVisibility(View.VISIBLE);
			tv_special_need.setText(carry);
		} else {
			rl_requireNeed.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(words) && words != null) {
			tv_user_Remarks.setVisibility(View.VISIBLE);
			tv_user_Remarks.setText("用户备注：" + words);
		} else {
			tv_user_Remarks.setVisibility(View.GONE);
		}

		// timeStr is read as a packed string of at least twelve digits: characters 0 to 3 are the
		// year, 4 to 5 the month, 6 to 7 the day, 8 to 9 the hour and 10 to 11 the minute. When it
		// is empty, the time view keeps its layout text.
		if (!TextUtils.isEmpty(timeStr) && timeStr != null) {
			String yearStr = timeStr.substring(0, 4);
			String monthStr = timeStr.substring(4, 6);
			String dayStr = timeStr.substring(6, 8);
			String hourStr = timeStr.substring(8, 10);
			String minuteStr = timeStr.substring(10, 12);
			tv_order_time.setText(yearStr + "年" + monthStr + "月" + dayStr + "日" + "  " + hourStr + "时" + minuteStr + "分");
		}
	}

	/** 提交订单的参数获取 */
	private void requestParams() {
		// A new parameter set is built on each submit, so a retry carries the current field values
		// rather than reusing an earlier object.
		params = new RequestParams("UTF-8");
		params.addQueryStringParameter("addrs", JSON.toJSONString(addrs));
		params.addQueryStringParameter("cartypeid", carid + "");

		// An rcId of 0 means no requirement code, so requirecodeid is only sent when one was
		// chosen.
		if (rcId != 0) {
			params.addQueryStringParameter("requirecodeid", rcId + "");
		}
		params.addQueryStringParameter("servicestime", timeStr + "");

		if (!TextUtils.isEmpty(words)) {
			params.addQueryStringParameter("remarks", words + "");
		}
		
	    if(couponsId != 0){
		        params.addQueryStringParameter("couponsid", couponsId+"");
		}
		
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("platform", "2");
	}

	/**
	 * 返回按钮和确认下单按钮
	 */
	@OnClick(value = { R.id.btn_backorderConfirmId, R.id.btn_order_ConfirmId })
	public void orderConfirm(View v) {
		switch (v.getId()) {
		case R.id.btn_backorderConfirmId:
			finish();
			break;
		// The toast appears on every tap, but a new request starts only when none is pending.
		case R.id.btn_order_ConfirmId:
			Toast.makeText(getApplicationContext(), "正在处理订单，请稍后", Toast.LENGTH_LONG).show();
			if (!submitting) {
				submitOrder();
			}
			break;

		default:
			break;
		}
	}

	/** 向服务器提交订单 */
	private void submitOrder() {
		// Parameters must be built first, since the request below sends the params field.
		requestParams();
		submitting = true;
		hUtils.send(HttpRequest.HttpMethod.POST, Contracts.SUBMIT_ORDER, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int code = obj.optInt("code");
					// On code 100 the order id is read from the value object, and optLong yields 0
					// if it is missing; the confirmation screen then closes, so back does not
					// return to it.
					if (code == 100) {
						JSONObject obj1 = obj.getJSONObject("value");
						Intent intent = new Intent(OrderConfirmActivity.this, OrderStateActivity.class);
						intent.putExtra("orderid", obj1.optLong("orderid"));
						startActivity(intent);
						finish();
					} else {
						// Clearing the flag lets the user tap confirm again after a rejected
						// order.
						submitting = false;
						ToastUtil.showMessage(getApplicationContext(), "订单提交失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply clears the flag without a toast.
					submitting = false;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure also clears the flag, allowing another submit attempt.
				submitting = false;
				ToastUtil.showMessage(getApplicationContext(), "订单数据获取失败");
			}
		});
	}
}
