/*
 * Shows the user's coupons and redeems exchange codes. When launched with a non-zero
 * "couponsFlag", it also works as a picker that returns the choice to the caller. obtainCoupons
 * fetches from COUPON and, on code 100, refills data, which backs the adapter, while keeping the
 * parsed CouponsData in coupon. Code 110 swaps the list for the no-coupons layout. A redeemed code
 * goes to GET_COUPON, and the list reloads on success.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.CouponAdapter;
import cn.dalsaren.android.client.bean.CouponsData;
import cn.dalsaren.android.client.bean.CouponsEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.LoadingDialog;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends Activity {
	private HttpUtils hUtils;
	@ViewInject(R.id.lv_couponId)
	private ListView lv_coupon;
	@ViewInject(R.id.ll_noCouponsId)
	private LinearLayout ll_noCoupons;
	@ViewInject(R.id.et_exchange_codeId)
	private EditText et_exchange_code;
	@ViewInject(R.id.btn_ubUseCouponsId)
	private Button btn_ubUseCouponsId;

	private String userid;
	private String phone;
	private CouponsData coupon;
	private List<CouponsEntity> data;
	private CouponAdapter adapter;

	/**
	 * Read once in onCreate; 0 means plain viewing, and any other value means picker mode.
	 */
	private int couponsFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_coupon);

		ViewUtils.inject(this);

		hUtils = new HttpUtils();

		userid = SPUtils.getInfos(getApplicationContext(), "userid");
		phone = SPUtils.getInfos(getApplicationContext(), "userPhone");

		// A missing extra gives -1, which counts as picker mode like any non-zero value; only an
		// explicit 0 hides the button that skips coupons.
		couponsFlag = getIntent().getIntExtra("couponsFlag", -1);
		if (couponsFlag != 0) {
			btn_ubUseCouponsId.setVisibility(View.VISIBLE);
		} else {
			btn_ubUseCouponsId.setVisibility(View.GONE);
		}

		data = new ArrayList<CouponsEntity>();
		adapter = new CouponAdapter(getApplicationContext(), data);
		lv_coupon.setAdapter(adapter);

		obtainCoupons(true);

	}

	/**
	 * Shows the loading dialog itself and dismisses it on every path. isDel true clears data
	 * before appending, so a reload replaces rows; both callers pass true.
	 */
	private void obtainCoupons(final boolean isDel) {
		LoadingDialog.setLoadingDialog(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("esuca", System.currentTimeMillis() + "");
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.COUPON, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int code = obj.optInt("code");
							// Code 110 shows the no-coupons layout and code 100 shows the list;
							// any other code changes neither view nor list.
							if (code == 110) {
								ll_noCoupons.setVisibility(View.VISIBLE);
								lv_coupon.setVisibility(View.GONE);
							}
							if (code == 100) {
								ll_noCoupons.setVisibility(View.GONE);
								lv_coupon.setVisibility(View.VISIBLE);
								coupon = JSON.parseObject(obj.getJSONObject("value").toString(),
										CouponsData.class);
								// When the parsed coupon list is null, data is not cleared, so the
								// previous rows stay in the adapter.
								if (coupon.getCoupons() != null) {
									if (isDel) {
										data.clear();
									}
									data.addAll(coupon.getCoupons());
									adapter.notifyDataSetChanged();
								}

							}
							LoadingDialog.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
							LoadingDialog.dismissDialog();
							ToastUtil.showMessage(getApplicationContext(), "数据访问失败");
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						ToastUtil.showMessage(getApplicationContext(), "数据访问失败");
						LoadingDialog.dismissDialog();
					}
				});
	}

	@OnClick({ R.id.img_backmine_couponId, R.id.btn_add_couponId ,R.id.btn_ubUseCouponsId})
	public void couponClick(View v) {
		switch (v.getId()) {
		case R.id.img_backmine_couponId:
			finish();
			break;
		case R.id.btn_add_couponId:
			ToastUtil.showMessage(getApplicationContext(), "正在验证兑换码，请稍后");
			// The input is trimmed, and an empty code is still sent; the server reply decides the
			// outcome.
			String code = et_exchange_code.getText().toString().trim();
			RequestParams paramsCode = new RequestParams();
			paramsCode.addQueryStringParameter("code", code);
			paramsCode.addQueryStringParameter("phone", phone);
			paramsCode.addQueryStringParameter("userid", userid);
			// This request shows no loading dialog. Code 110 shows the server's message as it is,
			// and code 100 shows a success toast and reloads the list. Other codes and parse
			// errors produce no toast.
			hUtils.send(HttpRequest.HttpMethod.GET, Contracts.GET_COUPON, paramsCode,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								int codeNum = obj.optInt("code");
								if (codeNum == 110) {
									ToastUtil.showMessage(
											getApplicationContext(),
											obj.getString("message"));
								}
								if (codeNum == 100) {
									ToastUtil.showMessage(
											getApplicationContext(), "优惠券添加成功");
									obtainCoupons(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							ToastUtil.showMessage(getApplicationContext(),
									"数据请求失败");
						}
					});
			break;
		case R.id.btn_ubUseCouponsId:
			Intent intent = new Intent();
			//   2代表不使用优惠券
			intent.putExtra("isUse", 2);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@OnItemClick(R.id.lv_couponId)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (couponsFlag != 0) {
			// The row is looked up in coupon's list by position; this matches the adapter's rows
			// because data was rebuilt from that same list on the last load.
			long couponsid = coupon.getCoupons().get(position).getId();
			Intent intent = new Intent();
			// 1代表使用优惠券
			intent.putExtra("isUse", 1);
			intent.putExtra("price", coupon.getCoupons().get(position).getPrice());
			intent.putExtra("couponsid", couponsid);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

}
