/*
 * Collects a star rating and a short comment for one order and posts them to the order-comment
 * endpoint. The request also carries the driver and order ids from the starting intent and the
 * stored user id and phone. The rating listener keeps score and its label in step, and the text
 * watcher holds the comment to 50 characters. The confirm button refuses to send while score is 0,
 * and a successful reply opens MainActivity with orderCommentFlag set to 1.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsaren.android.client.MainActivity;
import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends Activity implements
		RatingBar.OnRatingBarChangeListener {

	private long driverid;

	private long orderid;

	private HttpUtils hUtils;

	@ViewInject(R.id.tv_commentId)
	private TextView tv_comment;

	@ViewInject(R.id.tv_input_commentId)
	private TextView tv_input_comment;

	@ViewInject(R.id.ratingBar_commentId)
	private RatingBar ratingBar;

	@ViewInject(R.id.et_input_commentId)
	private EditText et_input_comment;

	private String comment = null;

	/**
	 * Stays 0 until a rating is chosen; doCommentInfos treats 0 as no rating given.
	 */
	private int score = 0;

	private String userid;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);

		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		// The starting intent must carry extras; a missing id key reads as 0.
		driverid = getIntent().getExtras().getLong("driverid");
		orderid = getIntent().getExtras().getLong("orderid");
		userid = SPUtils.getInfos(getApplicationContext(), "userid");
		phone = SPUtils.getInfos(getApplicationContext(), "userPhone");
		et_input_comment.addTextChangedListener(tWatcher);
		ratingBar.setOnRatingBarChangeListener(this);
	}

	TextWatcher tWatcher = new TextWatcher() {

		// Latest full text, stored by onTextChanged and read in afterTextChanged.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_input_comment.getSelectionStart();
			editEnd = et_input_comment.getSelectionEnd();
			int maxLen = 50;// 最大字数值
			// The counter is written before trimming, so it can briefly read 51/50; the edits
			// below run this watcher again, which rewrites it with the shortened length.
			tv_input_comment.setText(temp.length() + "/" + maxLen);
			if (temp.length() > maxLen) {
				Toast.makeText(OrderCommentActivity.this.getApplicationContext(),
						"您输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				// Removes the one character before the cursor, which for a keystroke is the one
				// just typed. Example: with 50 characters, a 51st typed at the end gives editStart
				// 51, delete(50, 51) drops it, and the cursor returns to 50.
				s.delete(editStart - 1, editEnd);// 删除多出的字符
				int tempSelection = editStart;
				et_input_comment.setText(s);
				et_input_comment.setSelection(tempSelection - 1);// 光标停在删除处
			}

		}

	};

	@OnClick({ R.id.btn_confirm_order_commId, R.id.btn_back_order_commId })
	public void commentClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_order_commId:
			finish();
			break;
		case R.id.btn_confirm_order_commId:
			doCommentInfos();
			break;
		default:
			break;
		}

	}

	private void doCommentInfos() {
		comment = et_input_comment.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("driverid", driverid + "");
		params.addQueryStringParameter("comment", comment + "");
		params.addQueryStringParameter("orderid", orderid + "");
		params.addQueryStringParameter("score", score + "");
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("phone", phone +"");
		// Parameters are built first, but nothing is sent unless a rating of at least 1 was given.
		if (score == 0) {
			ToastUtil.showMessage(getApplicationContext(), "您还没有评价订单哟。。。");
		} else {
			ToastUtil.showMessage(getApplicationContext(), "正在处理评价内容，请稍后。。。");
			hUtils.send(HttpRequest.HttpMethod.POST, Contracts.ORDER_COMMENT, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								int code = json.optInt("code");
								// Only code 100 is success; this activity does not call finish
								// itself after opening MainActivity.
								if (code ==100) {
									ToastUtil.showMessage(
											getApplicationContext(), "评价成功");
									Intent intent = new Intent(
											OrderCommentActivity.this,MainActivity.class);
									intent.putExtra("orderCommentFlag", 1);
									startActivity(intent);
								} else {
									ToastUtil.showMessage(getApplicationContext(), "评价失败");
								}
							} catch (JSONException e) {
								// A body that cannot be parsed is only logged, and the user sees
								// no message.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showMessage(getApplicationContext(), "提交失败");
						}
					});
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The cast truncates, so 3.5 stars scores 3; a rating of 0 leaves the label unchanged.
		score = (int) rating;
		switch (score) {
		case 1:
			tv_comment.setText("很不满意");
			break;
		case 2:
			tv_comment.setText("不满意");
			break;
		case 3:
			tv_comment.setText("一般");
			break;
		case 4:
			tv_comment.setText("满意");
			break;
		case 5:
			tv_comment.setText("很满意");
			break;

		default:
			break;
		}
	}
}
