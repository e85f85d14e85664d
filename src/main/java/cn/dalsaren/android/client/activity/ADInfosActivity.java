/*
 * Shows an advertisement page. On creation it injects the back button and web view, then reads the
 * "adurl" extra from the launching intent. It loads that address in the web view, with JavaScript
 * on and file access off, only when the scheme is http or https. The back button closes the
 * activity.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.dalsaren.android.client.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 广告内容页面
 */
public class ADInfosActivity extends Activity {
	@ViewInject(R.id.btn_back_adId)
	private Button btn_back_ad;

	@ViewInject(R.id.webView_adId)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_infos);

		// Injection must run after setContentView, so the annotated ids can be found in the
		// inflated layout.
		ViewUtils.inject(this);

		/* 获取参数 广告网址 */
		String adUrl = getIntent().getStringExtra("adurl");
		Log.i("info", adUrl);

		/* webview加载数据 */
		String scheme = Uri.parse(adUrl).getScheme();
		// Any other scheme, or an address with no scheme, leaves the web view blank instead of
		// loading it.
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			webView.getSettings().setAllowFileAccess(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(adUrl);
		}
	}

	@OnClick(R.id.btn_back_adId)
	public void adClick(View v) {
		finish();
	}

}
