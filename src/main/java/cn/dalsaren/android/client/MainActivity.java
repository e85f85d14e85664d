/*
 * Hosts the main screen, where the container fl_mainId shows one fragment at a time and four
 * bottom TextViews act as tabs, each with a selected and an unselected top icon and text color.
 * onCreate injects the views, loads the icons, picks the starting tab from an intent extra and
 * starts an update check. lookCar swaps fragments on tap, while onStart and onActivityResult only
 * repaint tab highlights, from saved preferences or a login result. The activity registers itself
 * with MyApplication so the double-back exit in onKeyDown can finish it.
 */
package cn.dalsaren.android.client;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsaren.android.client.activity.LoginActivity;
import cn.dalsaren.android.client.fragment.LookCarFragment;
import cn.dalsaren.android.client.fragment.MineFragment;
import cn.dalsaren.android.client.fragment.OrderFragment;
import cn.dalsaren.android.client.fragment.ServiceStandardFragment;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.UpdateManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainActivity extends FragmentActivity {

	/**
	 * The four tab views below are assigned by ViewUtils.inject in onCreate and stay null until
	 * that call.
	 */
	@ViewInject(R.id.tv_zc)
	private TextView tv_lookCar;

	@ViewInject(R.id.tv_dd)
	private TextView tv_order;

	@ViewInject(R.id.tv_fwbz)
	private TextView tv_serviceStandard;

	@ViewInject(R.id.tv_wd)
	private TextView tv_mine;

	/**
	 * Selected and unselected top icons for each tab, loaded once by selectDrawable and swapped
	 * into the tabs as the selection changes.
	 */
	private Drawable selectCar, unSelectCar, selectOrder, unSelectOrder,
			selectServiceStandard, unSelectServiceStandard, selectMine,
			unSelectMine;

	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; 0 means none yet,
	 * so the first press always prompts.
	 */
	private long time=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(MainActivity.this); // 注入view和事件
		// Must come after the injection and before the branch below, which passes these drawables
		// to the injected views.
		selectDrawable();
		
		//获取初始显示页面的标记
		int orderCommentFlag = getIntent().getIntExtra("orderCommentFlag", 0);
		// A missing extra reads as 0, so any value other than 1 or 2 opens the car tab; only the
		// chosen tab gets the selected look here, and the others are not touched.
		if(orderCommentFlag == 1){
			//进入订单界面
			tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
					selectOrder, null, null);
			tv_order.setTextColor(Color.parseColor("#FF8A00"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_mainId, new OrderFragment())
					.commit();
		}else if(orderCommentFlag == 2){
			//进入我的界面
			tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, selectMine,
					null, null);
			tv_mine.setTextColor(Color.parseColor("#FF8A00"));
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_mainId,
							new MineFragment()).commit();
		}else{
			tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
					selectCar, null, null);
			tv_lookCar.setTextColor(Color.parseColor("#FF8A00"));
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_mainId,
							new LookCarFragment()).commit();
		}
		
		// 检查更新
		UpdateManager um = new UpdateManager(MainActivity.this, true);
		// Runs an update check each time this activity is created.
		um.checkUpdate();
		
		// Lets MyApplication.exit finish this activity; each creation adds another entry, since
		// the list keeps duplicates.
		MyApplication.getInstance().addActivity(MainActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs after onCreate and on each return to the foreground; tabs are repainted only when
		// the saved "la" value is "4", with "frg" choosing the tab ("0" car, "1" order, "2"
		// service standard, "3" mine), and no fragment is replaced.
		String la = SPUtils.getInfos(getApplicationContext(), "la");
		String frg = SPUtils.getInfos(getApplicationContext(), "frg");
		if (la.equals("4")) {
			if (frg.equals("0")) {
				tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
						selectCar, null, null);
				tv_lookCar.setTextColor(Color.parseColor("#FF8A00"));
				tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
						unSelectOrder, null, null);
				tv_order.setTextColor(Color.parseColor("#4a453d"));
			} else if (frg.equals("1")) {
				// For "1" only the order tab is set; the other three keep whatever look they
				// already had.
				tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
						selectOrder, null, null);
				tv_order.setTextColor(Color.parseColor("#FF8A00"));
			} else if (frg.equals("2")) {
				// For example la "4" and frg "2" give the service-standard tab its selected icon
				// and color and reset only the order tab, leaving car and mine as they were.
				tv_serviceStandard.setCompoundDrawablesWithIntrinsicBounds(null,
						selectServiceStandard, null, null);
				tv_serviceStandard.setTextColor(Color.parseColor("#FF8A00"));
				tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
						unSelectOrder, null, null);
				tv_order.setTextColor(Color.parseColor("#4a453d"));
			} else if (frg.equals("3")) {
				tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, selectMine,
						null, null);
				tv_mine.setTextColor(Color.parseColor("#FF8A00"));
				tv_order.setCompoundDrawablesWithIntrinsicBounds(null, unSelectOrder,
						null, null);
				tv_order.setTextColor(Color.parseColor("#4a453d"));
			}
		}
	}

	// 向Drawable中注入图片资源
	private void selectDrawable() {
		// Names ending in n are the selected variants, as their use in the tab code shows.
		selectCar = getResources().getDrawable(R.drawable.zcn);
		unSelectCar = getResources().getDrawable(R.drawable.zc);
		selectOrder = getResources().getDrawable(R.drawable.ddn);
		unSelectOrder = getResources().getDrawable(R.drawable.dd);
		selectServiceStandard = getResources().getDrawable(R.drawable.fwbzn);
		unSelectServiceStandard = getResources().getDrawable(R.drawable.fwbz);
		selectMine = getResources().getDrawable(R.drawable.wdn);
		unSelectMine = getResources().getDrawable(R.drawable.wd);
	}

	/**
	 * One handler for all four tabs, wired by ViewUtils.inject; each case puts a fresh fragment
	 * into fl_mainId and gives the tapped tab the selected icon and color while resetting the
	 * other three.
	 */
	@OnClick({ R.id.tv_zc, R.id.tv_dd, R.id.tv_fwbz, R.id.tv_wd })
	public void lookCar(View v) {
		switch (v.getId()) {
		case R.id.tv_zc:

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_mainId,
							new LookCarFragment()).commit();
			tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
					selectCar, null, null);
			tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectOrder, null, null);
			tv_serviceStandard.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectServiceStandard, null, null);
			tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, unSelectMine,
					null, null);

			tv_lookCar.setTextColor(Color.parseColor("#FF8A00"));
			tv_order.setTextColor(Color.parseColor("#4a453d"));
			tv_serviceStandard.setTextColor(Color.parseColor("#4a453d"));
			tv_mine.setTextColor(Color.parseColor("#4a453d"));

			break;
		case R.id.tv_dd:

			// The order tab is highlighted before the login check, so it shows as selected even
			// when the login screen opens instead.
			tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectCar, null, null);
			tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
					selectOrder, null, null);
			tv_serviceStandard.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectServiceStandard, null, null);
			tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, unSelectMine,
					null, null);
			tv_lookCar.setTextColor(Color.parseColor("#4a453d"));
			tv_order.setTextColor(Color.parseColor("#FF8A00"));
			tv_serviceStandard.setTextColor(Color.parseColor("#4a453d"));
			tv_mine.setTextColor(Color.parseColor("#4a453d"));

			// When logged out, the current fragment stays in place and LoginActivity starts with
			// request code 100, which onActivityResult matches.
			boolean isLogin = SPUtils.getLoginState(getApplicationContext());
			if (isLogin) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fl_mainId,
								new OrderFragment()).commit();
			} else {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, 100);
			}

			break;

		case R.id.tv_fwbz:
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_mainId,
							new ServiceStandardFragment())
					.commit();
			tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectCar, null, null);
			tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectOrder, null, null);
			tv_serviceStandard.setCompoundDrawablesWithIntrinsicBounds(null,
					selectServiceStandard, null, null);
			tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, unSelectMine,
					null, null);
			tv_lookCar.setTextColor(Color.parseColor("#4a453d"));
			tv_order.setTextColor(Color.parseColor("#4a453d"));
			tv_serviceStandard.setTextColor(Color.parseColor("#FF8A00"));
			tv_mine.setTextColor(Color.parseColor("#4a453d"));
			break;
		case R.id.tv_wd:
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_mainId, new MineFragment())
					.commit();
			tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectCar, null, null);
			tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectOrder, null, null);
			tv_serviceStandard.setCompoundDrawablesWithIntrinsicBounds(null,
					unSelectServiceStandard, null, null);
			tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, selectMine,
					null, null);
			tv_lookCar.setTextColor(Color.parseColor("#4a453d"));
			tv_order.setTextColor(Color.parseColor("#4a453d"));
			tv_serviceStandard.setTextColor(Color.parseColor("#4a453d"));
			tv_mine.setTextColor(Color.parseColor("#FF8A00"));
			break;

		default:

			break;
		}

	}

	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		super.onActivityResult(requstCode, resultCode, data);
		// Handles only the login request from the order tab; on RESULT_OK the highlight moves back
		// to the car tab, while the fragment and the other two tabs are left unchanged, and any
		// other result does nothing.
		if (requstCode == 100) {
			if (resultCode == RESULT_OK) {
				tv_lookCar.setCompoundDrawablesWithIntrinsicBounds(null,
						selectCar, null, null);
				tv_order.setCompoundDrawablesWithIntrinsicBounds(null,
						unSelectOrder, null, null);
				tv_lookCar.setTextColor(Color.parseColor("#FF8A00"));
				tv_order.setTextColor(Color.parseColor("#4a453d"));
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The press is consumed in both branches, so the default back handling never runs. With
		// presses at t and t+1500 ms the second one exits; at t+2500 ms the prompt shows again and
		// a new window starts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 当按返回键时退出
			if((System.currentTimeMillis()-time)>2000){
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				time=System.currentTimeMillis();
			}else{
				// Finishes every registered activity and ends the process.
				MyApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
