/*
 * Logs in by phone number and SMS code. One button requests a code through GET_CODE. The login
 * button sends phone, code and the stored cityid to VALIDATE_CODE. On code 100 it saves userid,
 * userPhone and isLogin through SPUtils and returns the phone to the caller with RESULT_OK. Both
 * requests share one HttpUtils instance, and both inputs are read fresh on every click.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends Activity {
	@ViewInject(R.id.et_phoneloginId)
	private EditText et_phone;
	@ViewInject(R.id.et_codeloginId)
	private EditText et_code;
	/**
	 * Created in onCreate and reused for the code request and the login request.
	 */
	private HttpUtils hUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		// 返回主界面时按frg恢复底部栏
		SPUtils.saveInfos(getApplicationContext(), "la", "4");
	}

	@OnClick({ R.id.btn_codeId, R.id.btn_loginId, R.id.btn_userId })
	public void loginClick(View v) {
		// This is final because the login callback reads it after the click handler has returned.
		final String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_codeId:
			// break skips the request, so an empty phone number never reaches the server.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showMessage(getApplicationContext(), "请输入手机号");
				break;
			}
			hUtils.send(HttpRequest.HttpMethod.GET, String.format(Contracts.GET_CODE, phone),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								// Code 100 means the code was sent. Any other code shows the
								// server's "message" text.
								if (obj.optInt("code") == 100) {
									ToastUtil.showMessage(getApplicationContext(), "验证码已发送");
								} else {
									ToastUtil.showMessage(getApplicationContext(), obj.optString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showMessage(getApplicationContext(), "验证码获取失败");
						}
					});
			break;
		case R.id.btn_loginId:
			// Both fields must be non-empty before anything is sent.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
				ToastUtil.showMessage(getApplicationContext(), "请输入手机号和验证码");
				break;
			}
			String cityid = SPUtils.getInfos(getApplicationContext(), "cityid");
			// The three values fill the VALIDATE_CODE placeholders in the order phone, code,
			// cityid.
			hUtils.send(HttpRequest.HttpMethod.GET, String.format(Contracts.VALIDATE_CODE, phone, code, cityid),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								if (obj.optInt("code") == 100) {
									// optLong returns 0 if userid is missing, and then "0" is
									// stored.
									long userid = obj.getJSONObject("value").optLong("userid");
									SPUtils.saveInfos(getApplicationContext(), "userid", userid + "");
									SPUtils.saveInfos(getApplicationContext(), "userPhone", phone);
									SPUtils.saveInfos(getApplicationContext(), "isLogin", "true");
									Intent intent = new Intent();
									intent.putExtra("phone", phone);
									setResult(RESULT_OK, intent);
									// The screen closes only on success, so after a wrong code the
									// user can edit and retry.
									finish();
								} else {
									// Every non-100 reply shows the same wrong-code toast and
									// ignores the server's message.
									ToastUtil.showMessage(getApplicationContext(), "验证码错误");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showMessage(getApplicationContext(), "登录失败");
						}
					});
			break;
		case R.id.btn_userId:
			// Opens the user agreement and keeps the login screen underneath.
			startActivity(new Intent(this, UserProtocolActivity.class));
			break;
		default:
			break;
		}
	}
}
