/*
 * Fetches share material for the stored userid from SHARE_URL. A code-100 reply supplies the share
 * text, a url, an award line and an image shown in iv_Code. Both share buttons send the same plain
 * text, content plus url, through the system chooser. The url field acts as the readiness flag.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.ImgCacheUtils;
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
 * 分享好友
 */
public class ShareFriendsActivity extends Activity {
	@ViewInject(R.id.iv_CodeId)
	private ImageView iv_Code;
	@ViewInject(R.id.tv_share_awardId)
	private TextView tv_share_award;
	@ViewInject(R.id.tv_share_contentId)
	private TextView tv_share_content;
	/**
	 * This is null until a code-100 reply has been parsed. shareClick treats null as still
	 * loading.
	 */
	private String url;
	/**
	 * Holds the share text that is sent together with url.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friends);
		ViewUtils.inject(this);
		String userid = SPUtils.getInfos(getApplicationContext(), "userid");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, String.format(Contracts.SHARE_URL, userid),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Other codes leave url null, so the share buttons keep showing the
							// wait toast.
							if (obj.optInt("code") == 100) {
								JSONObject value = obj.getJSONObject("value");
								// optString gives "" when the key is missing, so url stops being
								// null even for an incomplete reply.
								url = value.optString("url");
								content = value.optString("content");
								tv_share_content.setText(content);
								tv_share_award.setText(value.optString("award"));
								ImgCacheUtils.displayImg(getApplicationContext(), iv_Code, value.optString("pic"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getApplicationContext(), "数据获取失败");
					}
				});
	}

	@OnClick({ R.id.img_backshare_mineId, R.id.btn_weixin_mineId, R.id.btn_friends_mineId })
	public void shareClick(View v) {
		if (v.getId() == R.id.img_backshare_mineId) {
			finish();
		} else if (url == null) {
			ToastUtil.showMessage(getApplicationContext(), "分享内容获取中，请稍后");
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Content and url are joined with one space. For example, "Try it" and "u" give "Try
			// it u".
			intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
			// Both share buttons go through the same chooser, and the user picks the target app
			// there.
			startActivity(Intent.createChooser(intent, "分享到"));
		}
	}
}
