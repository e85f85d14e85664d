/*
 * Shows the user agreement in a single TextView and closes when the back image is tapped. onCreate
 * inflates the layout, injects the views, and then gives the TextView a scrolling movement method
 * so text taller than the view can scroll.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.dalsaren.android.client.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户协议
 */
public class UserProtocolActivity extends Activity{
	@ViewInject(R.id.tv_userProtocol)
	private TextView tv_userProtocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		ViewUtils.inject(this);
		tv_userProtocol.setMovementMethod(new ScrollingMovementMethod());
	}
	@OnClick(R.id.img_backmineId)
	public void backMine(View v) {
		finish();
	}
}
