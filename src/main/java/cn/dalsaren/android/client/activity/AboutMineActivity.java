/*
 * Shows the about page. The encourage entry shows a toast and starts an update check through
 * UpdateManager, and the back image closes the activity. The two social-account entries are bound
 * to click handlers whose bodies are empty.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.ToastUtil;
import cn.dalsaren.android.client.utils.UpdateManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutMineActivity extends Activity {
	private HttpUtils hUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_mine);

		ViewUtils.inject(this);

		hUtils = new HttpUtils();

	}

	@OnClick(R.id.tv_weixin_about_mineId)
	public void weixin_hao_aboutMIne(View v) {
	}

	@OnClick(R.id.tv_weibo_about_mineId)
	public void xinlangweibo_aboutMine(View v) {
	}

	@OnClick(R.id.tv_encourage_about_mineId)
	public void encourage_aboutMine(View v) {
		// The toast is shown first because the check runs in UpdateManager after this handler
		// returns control.
		ToastUtil.showMessage(getApplicationContext(), "正在检查更新，请稍后。。。");
		UpdateManager um = new UpdateManager(this, false);
		um.checkUpdate();
	}

	@OnClick(R.id.img_backabout_mineId)
	public void backMine(View v) {
		finish();
	}

}
