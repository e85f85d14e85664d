/*
 * Shows a web page of service standards for one city and lets the user switch cities. When the
 * view is created it reads the stored city name and id, shows the name, and loads SERVICE_STANDARD
 * with the id filled in. Tapping the city label opens CitySwitchActivity for a result, and a
 * successful result replaces the id and name and reloads the page.
 */
package cn.dalsaren.android.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.activity.CitySwitchActivity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 服务标准的fragment
 */
public class ServiceStandardFragment extends Fragment {
	@ViewInject(R.id.webViewId)
	private WebView webView;
	@ViewInject(R.id.tv_cityfwbzId) private TextView tv_cityfwbz;
	
	private String cityName;
	/**
	 * Stays -1 when no "cityid" is stored, and the URL then ends in cityid=-1.
	 */
	private int cityid = -1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fwbz, null);
		ViewUtils.inject(this, view);
		SPUtils.saveInfos(this.getActivity(), "frg", "2");
		cityName = SPUtils.getInfos(this.getActivity(), "cityname");
		tv_cityfwbz.setText(cityName);
		
		String id = SPUtils.getInfos(getActivity(), "cityid");
		if (!TextUtils.isEmpty(id))
			cityid = Integer.parseInt(id);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// The city id fills the %d placeholder, for example 12 gives a URL ending in cityid=12.
		webView.loadUrl(String.format(Contracts.SERVICE_STANDARD,cityid));
		return view;
	}

	@OnClick(R.id.tv_cityfwbzId)
	public void serviceClick(View v) {
		Intent intent = new Intent(this.getActivity(), CitySwitchActivity.class);
		intent.putExtra("flag", 1);
		// Request code 100 is matched again in onActivityResult.
		startActivityForResult(intent, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// Runs only for request 100 with RESULT_OK, and reads the "cityid" and "cityName"
				// extras.
				cityid = data.getExtras().getInt("cityid");
				cityName = data.getExtras().getString("cityName");
				tv_cityfwbz.setText(cityName);
				webView.loadUrl(String.format(Contracts.SERVICE_STANDARD, cityid));
				
			}
		}
	}
	
}
