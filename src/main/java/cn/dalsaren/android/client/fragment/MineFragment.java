/*
 * Runs the account tab. onStart reads the stored phone and login state; the login state then
 * decides what each menu click does. Most entries go through classChange, which opens the target
 * screen when logged in and the login screen otherwise. Logout clears the stored phone and login
 * keys. The contact dialog shows the service phone and work time that LookCarFragment saved for
 * the current city. Results from login screens opened with code 100 update the shown phone.
 */
package cn.dalsaren.android.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.activity.AboutMineActivity;
import cn.dalsaren.android.client.activity.CommonRouteActivity;
import cn.dalsaren.android.client.activity.CouponActivity;
import cn.dalsaren.android.client.activity.EBActivity;
import cn.dalsaren.android.client.activity.LoginActivity;
import cn.dalsaren.android.client.activity.ShareFriendsActivity;
import cn.dalsaren.android.client.activity.SuggestionActivity;
import cn.dalsaren.android.client.activity.UserProtocolActivity;
import cn.dalsaren.android.client.utils.SPUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 *  我的界面
 */
public class MineFragment extends Fragment {
	
	@ViewInject(R.id.tv_phonemineId)
	private TextView tv_phoneNumber;
	@ViewInject(R.id.btn_unLoginmineId)
	private Button btn_unLoginmine;
	
	private Dialog dialog;
	/**
	 * Refreshed in every onStart and used as the login gate by the click handlers.
	 */
	private boolean isLogin = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_mine, null);
		ViewUtils.inject(this, view);
		// Records "3" under "frg"; LookCarFragment writes "0" under the same key.
		SPUtils.saveInfos(getActivity(), "frg", "3");
		return view;
	}
	
	/** 
	 * Called when the Fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		Drawable select = getResources().getDrawable(R.drawable.wd_tx);
		Drawable unSelect = getResources().getDrawable(R.drawable.wd_txh);
		tv_phoneNumber.setText(SPUtils.getInfos(getActivity(), "userPhone"));
		
		// Logged in shows the logout button and the wd_tx icon; logged out hides the button and
		// shows wd_txh.
		isLogin = SPUtils.getLoginState(getActivity());
		if(isLogin){
			btn_unLoginmine.setVisibility(View.VISIBLE);
			tv_phoneNumber.setCompoundDrawablesWithIntrinsicBounds(null, select, null, null);
			
		}else{
			btn_unLoginmine.setVisibility(View.GONE);
			tv_phoneNumber.setCompoundDrawablesWithIntrinsicBounds(null, unSelect, null, null);
		}
	}
	
	
	@OnClick({R.id.tv_ebmineId,R.id.tv_yhjmineId,R.id.tv_cylxmineId,
			  R.id.tv_sharemineId,R.id.tv_usermineId,R.id.tv_suggestionmineId,
			  R.id.tv_aboutmineId,R.id.tv_contactmineId,R.id.btn_unLoginmineId})
	public void mineClick(View v){
		
		switch (v.getId()) {
		case R.id.tv_ebmineId://E币,验证用户是否登录
					  classChange(EBActivity.class);
			break;
		case R.id.tv_yhjmineId:
					  classChange(CouponActivity.class);
			break;
		case R.id.tv_cylxmineId:
					  classChange(CommonRouteActivity.class);
			break;
		case R.id.btn_unLoginmineId:
					  // On confirm, login opens for result before the phone and login keys are
					  // cleared, so the next onStart finds the user logged out.
					  new AlertDialog.Builder(getActivity())
					  				 .setTitle("温馨提示")
					  				 .setMessage("你确定退出当前账号吗？")
					  				 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
													//1、跳转到登录界面
													Intent unLogin = new Intent(getActivity(),LoginActivity.class);
													startActivityForResult(unLogin, 100);
													//2、清除之前保存的用户信息：用户登录后，保存的手机号 以及 用户登录状态信息
													SPUtils.clearSharedData(getActivity(), "userPhone");
													SPUtils.clearSharedData(getActivity(), "isLogin");
												}
											})
					  				 .setNegativeButton("取消", null)
					  				 .create()
					  				 .show();
					  
			break;
		case R.id.tv_sharemineId://分享好友
					  classChange(ShareFriendsActivity.class);
			break;
		case R.id.tv_usermineId://用户使用协议
					  classChange(UserProtocolActivity.class);
			break;
		case R.id.tv_suggestionmineId://用户使意见反馈
					  classChange(SuggestionActivity.class);
			break;
		case R.id.tv_aboutmineId://关于我们
					  classChange(AboutMineActivity.class);
			break;
		case R.id.tv_contactmineId://联系客服
						// Contacting support requires login; otherwise login opens with the same
						// request code 100.
						if(isLogin){
							customDialog();
						}else{
							Intent cm = new Intent(getActivity(),LoginActivity.class);
							startActivityForResult(cm, 100);
						}
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * 点击跳转到不同界面
	 * @param activity
	 */
	public void classChange(Class<?> activity) {

		// For any target, a logged-out user is sent to login with request code 100 instead.
		if(isLogin){
			Intent intent = new Intent(getActivity(), activity);
			
			//发送界面标志至目标界面
			intent.putExtra("routeFlag", 0);
			intent.putExtra("couponsFlag", 0);
			
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivityForResult(intent, 100);
		}
		
	}
	
	
	/**
	 * 客户中心对话框：拨打客服电话
	 */
	private void customDialog(){
		
		dialog = new Dialog(getActivity(), R.style.Common_Dialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_call_mine, null);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before the content view and window attributes are set.
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		//设置dialog的大小
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wManagerlp = window.getAttributes();
		wManagerlp.gravity = Gravity.BOTTOM; //设置dialog居于底部
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The dialog takes 95% of screen width, e.g. 1080 px gives (int)(1026.0) = 1026 px.
		wManagerlp.width = (int)(dm.widthPixels * 0.95);
		dialog.getWindow().setAttributes(wManagerlp);
		
		TextView tv_phoneNumberCall = (TextView) view.findViewById(R.id.tv_phonenumber_mineId);
		TextView tv_workTime = (TextView) view.findViewById(R.id.tv_workTimeId);
		
		// These keys are written by LookCarFragment when a city's data loads; before that they may
		// be empty.
		tv_workTime.setText(SPUtils.getInfos(getActivity(), "worktime"));
		final String phone = SPUtils.getInfos(getActivity(), "servicephone");
		tv_phoneNumberCall.setText("呼叫  "+phone);
		
		//设置拨打电话的点击事件
		LinearLayout ll_callPhone = (LinearLayout) view.findViewById(R.id.call_mineId);
		ll_callPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				startActivity(intent);
			}
		});
		
		//设置取消按钮
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel_mineId);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 100 comes from every login launch here (classChange, contact and logout), and each
		// one shows the phone returned in the extras.
		if(requestCode==100 && resultCode==Activity.RESULT_OK){
			
			String phone =data.getExtras().getString("phone");
			tv_phoneNumber.setText(phone);
		}
	}
	

}
