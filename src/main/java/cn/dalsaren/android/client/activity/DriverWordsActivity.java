/*
 * Lets the user write a message for the driver and returns it. A text watcher keeps a live
 * character count beside the input. On start, up to three ready-made phrases for the "carId" extra
 * are fetched from DRIVER_WORDS. Tapping a phrase appends it to the input, and confirm returns the
 * trimmed text as "words" with RESULT_OK.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 给司机捎句话
 */
public class DriverWordsActivity extends Activity {
	@ViewInject(R.id.et_input_driverId)
	private EditText et_input_driver;
	@ViewInject(R.id.tv_input_driverId)
	private TextView tv_input_driver;
	@ViewInject(R.id.tv_driverId)
	private TextView tv_driver;
	@ViewInject(R.id.tv_driver2Id)
	private TextView tv_driver2;
	@ViewInject(R.id.tv_driver3Id)
	private TextView tv_driver3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_words);
		ViewUtils.inject(this);
		et_input_driver.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is the raw length, spaces included. For example, "on my way" shows
				// "9字".
				tv_input_driver.setText(s.length() + "字");
			}
		});
		// A missing carId becomes 0, and 0 is still formatted into the request URL.
		int carId = getIntent().getIntExtra("carId", 0);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, String.format(Contracts.DRIVER_WORDS, carId),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							JSONArray array = obj.getJSONArray("value");
							// There are three fixed slots. If the server returns 2 entries, the
							// first two show them and the third is hidden. Entries past the third
							// are ignored.
							TextView[] tvs = { tv_driver, tv_driver2, tv_driver3 };
							for (int i = 0; i < tvs.length; i++) {
								if (i < array.length()) {
									tvs[i].setText(array.getJSONObject(i).optString("content"));
								} else {
									tvs[i].setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							// A parse failure is only logged, and the slots keep their layout
							// text.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the slots stay visible with their layout text.
						ToastUtil.showMessage(getApplicationContext(), "数据请求失败");
					}
				});
	}

	@OnClick({ R.id.btn_backdriverId, R.id.tv_driverId, R.id.tv_driver2Id, R.id.tv_driver3Id,
			R.id.btn_confirmWordsId })
	public void wordsClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backdriverId:
			finish();
			break;
		case R.id.btn_confirmWordsId:
			Intent intent = new Intent();
			// The text is trimmed and may be empty, and it is returned either way.
			intent.putExtra("words", et_input_driver.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			// The default case handles the three phrase views. Their text is appended, so tapping
			// two phrases puts both after any typed text.
			et_input_driver.append(((TextView) v).getText());
			break;
		}
	}
}
