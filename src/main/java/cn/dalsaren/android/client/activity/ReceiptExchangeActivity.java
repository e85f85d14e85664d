/*
 * Form for exchanging e-coins for a receipt. On creation it reads the stored user id and requests
 * the maximum receipt amount. It also enables or disables the e-coin postage button from the
 * caller's "ebCount" and listens to the radio group for the receipt type. Two postage buttons act
 * as mutually exclusive toggles that set cod. Submit checks the inputs in a fixed order, then
 * POSTs the record. On success it opens RecodeExchangeActivity.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.MaxReceiptPriceEntity;
import cn.dalsaren.android.client.utils.Contracts;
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

import org.json.JSONObject;

/**
 * 兑换发票信息表单
 * 
 * */
public class ReceiptExchangeActivity extends Activity {

	@ViewInject(R.id.radioGroupId)
	private RadioGroup radioGroup;

	@ViewInject(R.id.rb_goods_serviceId)
	private RadioButton rb_goods_service;

	@ViewInject(R.id.rb_serviceId)
	private RadioButton rb_service;

	@ViewInject(R.id.et_addresseeId)
	private EditText et_addressee;

	@ViewInject(R.id.et_receipt_phoneId)
	private EditText et_receipt_phone;

	@ViewInject(R.id.et_rerceipt_headId)
	private EditText et_rerceipt_head;

	@ViewInject(R.id.et_post_addressId)
	private EditText et_post_address;

	@ViewInject(R.id.et_receipt_priceId)
	private EditText et_receipt_price;

	@ViewInject(R.id.btn_payEBId)
	private Button btn_payEB;

	@ViewInject(R.id.btn_payArriveId)
	private Button btn_payArrive;

	@ViewInject(R.id.tv_write_receiptId)
	private TextView tv_write_receipt;

	private HttpUtils hUtils;

	private String userid;

	/**
	 * Starts at -1 until a radio button is checked: rb_service sets 0 and rb_goods_service sets 1.
	 * Submit accepts only 0 or 1.
	 */
	private int receipttype = -1;

	/**
	 * Starts at -1, meaning no postage choice. It becomes 1 while the e-coin button is selected, 0
	 * while the pay-on-arrival button is selected, and -1 again when the selected one is tapped
	 * off.
	 */
	private int cod = -1;

	private int ebCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_exchange);
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		// userid must be read before obtainReceiptPrice, which sends this field in its query.
		userid = SPUtils.getInfos(getApplicationContext(), "userid");
		obtainReceiptPrice();
		ebCount = getIntent().getIntExtra("ebCount", 0);
		// The caller's e-coin count defaults to 0 when absent. Any value below 500 disables the
		// e-coin button with a notice, e.g. 499 disables it and 500 enables it with empty text.
		if (ebCount < 500) {
			btn_payEB.setText("剩余e币不足");
			btn_payEB.setEnabled(false);
		} else {
			btn_payEB.setText("");
			btn_payEB.setEnabled(true);
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb_service.getId()) {
							receipttype = 0;
						}
						if (checkedId == rb_goods_service.getId()) {
							receipttype = 1;
						}
					}
				});
	}

	/**
	 * 可以用来开发票的额度
	 * */
	private void obtainReceiptPrice() {
		String phone = SPUtils
				.getInfos(getApplicationContext(), "userPhone");
		RequestParams rq = new RequestParams();
		rq.addQueryStringParameter("userid", userid);
		rq.addQueryStringParameter("phone", phone);
		// A current-time value makes every request's query string different.
		rq.addQueryStringParameter("esyre", System.currentTimeMillis() + "");
		hUtils.send(HttpRequest.HttpMethod.GET,
				Contracts.OBTAIN_RECEIPT_PRIVE, rq,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Only code 100 is treated as success. Its "value" object is mapped to
							// MaxReceiptPriceEntity and the maximum is shown. Any other code shows
							// a toast. Parse errors are only printed, leaving the label unchanged.
							if (obj.optInt("code") == 100) {
								MaxReceiptPriceEntity mPrice = JSON.parseObject(
										obj.getJSONObject("value").toString(),
										MaxReceiptPriceEntity.class);
								tv_write_receipt.setText("最大可开发票"
										+ mPrice.getMaxreceipt() + "元");
							} else {
								ToastUtil.showMessage(
										getApplicationContext(), "未获取发票金额");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getApplicationContext(),
								"发票金额获取失败");
					}
				});
	}

	@OnClick({ R.id.btn_backReceiptId, R.id.btn_submit_receiptId,
			R.id.btn_payEBId, R.id.btn_payArriveId })
	public void receiptClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backReceiptId:
			finish();
			break;
		case R.id.btn_payEBId:
			// Clears the other button first, then toggles this one, so at most one postage button
			// is selected. For example, with e-coin selected (cod 1), tapping arrival gives cod 0.
			// Tapping arrival again gives -1.
			btn_payArrive.setSelected(false);
			doSelected(btn_payEB);
			if (btn_payEB.isSelected()) {
				cod = 1;
			} else
				cod = -1;
			break;
		case R.id.btn_payArriveId:
			btn_payEB.setSelected(false);
			doSelected(btn_payArrive);
			if (btn_payArrive.isSelected()) {
				cod = 0;
			} else
				cod = -1;
			break;
		case R.id.btn_submit_receiptId:
			// This toast shows before validation, so it also appears when a check below fails.
			ToastUtil.showMessage(getApplicationContext(), "正在处理，请稍后。。。");
			String consigner = et_addressee.getText().toString().trim();
			String contractnumber = et_receipt_phone.getText().toString()
					.trim();
			String receipttitle = et_rerceipt_head.getText().toString().trim();
			String emailaddress = et_post_address.getText().toString().trim();
			String price = et_receipt_price.getText().toString().trim();
			// Checks run in order: price, type, title, mailing address, phone, postage. The first
			// failure shows its own toast and stops. The addressee name is never checked and may
			// be empty.
			if (!TextUtils.isEmpty(price)) {
				if (receipttype == 0 || receipttype == 1) {
					if (!TextUtils.isEmpty(receipttitle)) {
						if (!TextUtils.isEmpty(emailaddress)) {
							if (!TextUtils.isEmpty(contractnumber)) {
								if (cod == 0 || cod == 1) {
									// Only reached when every check passes and cod is 0 or 1.
									doReceiptRecord(consigner, contractnumber,
											receipttitle, emailaddress, price);
								} else {
									ToastUtil.showMessage(
											getApplicationContext(), "请选择支付邮费方式。。。");
								}
							} else {
								ToastUtil.showMessage(getApplicationContext(),
										"请输入联系电话。。。");
							}
						} else {
							ToastUtil.showMessage(getApplicationContext(),
									"请输入邮寄地址。。。");
						}
					} else {
						ToastUtil.showMessage(getApplicationContext(),
								"请输入发票抬头。。。");
					}
				} else {
					ToastUtil.showMessage(getApplicationContext(),
							"请选择发票类型。。。");
				}
			} else {
				ToastUtil.showMessage(getApplicationContext(), "请输入发票金额。。。");
			}
			break;

		default:
			break;
		}
	}

	private void doReceiptRecord(String consigner, String contractnumber,
			String receipttitle, String emailaddress, String price) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("consigner", consigner);
		params.addQueryStringParameter("contractnumber", contractnumber);
		// receipttype and cod travel as decimal strings, e.g. "0" or "1".
		params.addQueryStringParameter("receipttype", receipttype + "");
		params.addQueryStringParameter("receipttitle", receipttitle);
		params.addQueryStringParameter("emailaddress", emailaddress);
		params.addQueryStringParameter("price", price);
		params.addQueryStringParameter("cod", cod + "");
		hUtils.send(HttpRequest.HttpMethod.POST,
				Contracts.RECORD_CONVERT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.i("info", responseInfo.result);
							JSONObject obj = new JSONObject(responseInfo.result);
							// Code 100 confirms the exchange and opens the record list. This form
							// is not finished, so going back returns to it. Any other code shows
							// the server's "message" text.
							if (obj.optInt("code") == 100) {
								ToastUtil.showMessage(
										getApplicationContext(), "发票兑换成功");
								Intent intent = new Intent(
										ReceiptExchangeActivity.this,
										RecodeExchangeActivity.class);
								startActivity(intent);
							} else {
								ToastUtil.showMessage(getApplicationContext(),
										obj.optString("message"));
							}
						} catch (Exception e) {
							// A response that is not valid JSON is only printed, so the user gets
							// no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getApplicationContext(), "发票兑换失败");
					}
				});
	}

	/**
	 * Flips the view's selected state. receiptClick reads the new state right after this call to
	 * set cod.
	 */
	private void doSelected(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
		} else
			v.setSelected(true);
	}
}
