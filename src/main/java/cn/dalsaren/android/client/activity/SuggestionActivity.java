/*
 * Lets the user type feedback of up to 200 characters and send it to a server. onCreate injects
 * the annotated views, sets the remaining-count label and attaches tWatcher. After every edit,
 * tWatcher updates that label and cuts input that goes past the limit. The submit click
 * URL-encodes the trimmed text into Contracts.FEED_BACK and sends it as a GET through the shared
 * HttpUtils. If the reply's code is 100, the activity shows the reply's value and opens
 * MainActivity.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsaren.android.client.MainActivity;
import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.Contracts;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Activity{

	private HttpUtils hUtils;
	@ViewInject(R.id.et_input_mineId)
	private EditText et_inputCount;
	@ViewInject(R.id.tv_input_mineId)
	private TextView tv_inputEnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugesstion_back);
		// Injection must run after setContentView, because it looks up the annotated views in the
		// inflated layout, and the lines below use them.
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		tv_inputEnable.setText("还可以输入200字");
		et_inputCount.addTextChangedListener(tWatcher);
	}
	/**
	 * Cursor positions read in afterTextChanged, so the over-limit case can cut the character just
	 * before the cursor.
	 */
	private int editStart;
	private int editEnd;
	private CharSequence temp;
	TextWatcher tWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the whole current text for afterTextChanged, which only reads its length.
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_inputCount.getSelectionStart();    
		    editEnd = et_inputCount.getSelectionEnd();
			tv_inputEnable.setText("还可以输入" + (200 - temp.length()) + "字");
			// Example: typing a 201st character at the end puts both selection ends at 201, so the
			// range 200..201, the new character, is deleted. setText then fires this watcher again
			// with 200 characters, which leaves the label at 0.
			if (temp.length() > 200) {    
	            Toast.makeText(getApplicationContext(), "您输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();    
	            s.delete(editStart - 1, editEnd);    
	            int tempSelection = editStart;    
	            et_inputCount.setText(s);    
	            et_inputCount.setSelection(tempSelection);    
	        }    
		}
	};
	@OnClick(R.id.btn_submit_mineId)
	public void inputSubmit(View v) {
		// Input that is blank or only whitespace trims to empty and is rejected below, so no
		// request is sent.
		String content = et_inputCount.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			hUtils.send(HttpRequest.HttpMethod.GET, String.format(Contracts.FEED_BACK, Uri.encode(content)), new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// Only a reply whose code field is 100 counts as success, and other codes
						// show nothing. Unparsable JSON, or a missing value field, throws and
						// shows the failure toast instead.
						if (obj.optInt("code") == 100) {
							Toast.makeText(getApplicationContext(), obj.getString("value"), Toast.LENGTH_LONG).show();
							Intent intent = new Intent(SuggestionActivity.this,MainActivity.class);
							intent.putExtra("orderCommentFlag", 2);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		}else {
			Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_LONG).show();
		}
	}
	@OnClick(R.id.img_backsuggertionmineId)
	public void backMine(View v) {
		finish();
	}
}
