/*
 * Shows a three-second countdown, then opens OrderInfosActivity for the received order id and
 * closes itself; a button skips the wait. A Timer thread ticks each second and posts messages to
 * mHandler, which updates the label or performs the switch on the main thread.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.dalsaren.android.client.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class OrderStateActivity extends Activity {
	private int time = 3;
	private Timer timer;
	private long orderid = 0;

	@ViewInject(R.id.tv_timeId)
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_state);
		//视图注入
		ViewUtils.inject(this);
		//获取上个页面传来数据
		orderid = getIntent().getLongExtra("orderid", 0);
		// Starting from time 3, ticks at 0, 1 and 2 seconds show 3, 2 and 1; at 3 seconds time is
		// 0, so message 2 opens the details.
		timer = new Timer();
		// Runs on the Timer thread. time is decremented there; the handler shows the value the
		// message carries.
		TimerTask task = new TimerTask() {
			// 每秒向handler发送倒计时或跳转消息
			@Override
			public void run() {
				Message message = Message.obtain();
				if (time > 0) {
					message.what = 1;
					message.arg1 = time;
					mHandler.sendMessage(message);
				} else {
					message.what = 2;
					mHandler.sendMessage(message);
				}
				time--;
			}
		};
		// 开始调度任务，且周期为1秒
		timer.schedule(task, 0, 1000);

	}

	/**
	 * Created with the activity on the main thread, so it is bound to that Looper and exists
	 * before onCreate schedules the task that uses it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_time.setText(msg.arg1 + "");
				break;
			case 2:
				Intent intent = new Intent(OrderStateActivity.this, OrderInfosActivity.class);
				// Only orderid is passed, so OrderInfosActivity reads state 0.
				intent.putExtra("orderid", orderid);
				startActivity(intent);
				//关闭timer定时器
				timer.cancel();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭timer定时器，丢弃已发出的倒计时消息
		timer.cancel();
		// Removing pending messages keeps a queued message 2 from opening the details after this
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 点击直接进入订单详情页
	 */
	@OnClick(R.id.btn_stateId)
	public void orderClick(View v) {
		//关闭timer定时器
		timer.cancel();
		Intent intent = new Intent(OrderStateActivity.this, OrderInfosActivity.class);
		intent.putExtra("orderid", orderid);
		startActivity(intent);
		finish();
	}
}
