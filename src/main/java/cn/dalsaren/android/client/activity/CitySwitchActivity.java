/*
 * Lets the user pick a city and returns it to the caller as an activity result. The current city
 * name comes from SPUtils and is shown at the top. The list comes from the intent's "cityData"
 * extra, or, when the "flag" extra is 1, from a GET request to CITY_LIST that fills an initially
 * empty list. Choosing a row, or tapping the current city name when it matches a listed city, puts
 * id, name, service phone and work time into the result intent and finishes.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.CitySwitchAdapter;
import cn.dalsaren.android.client.bean.CityEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.LoadingDialog;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySwitchActivity extends Activity {
	@ViewInject(R.id.tv_city_NameId)
	private TextView tv_city_Name;

	@ViewInject(R.id.lv_city_listId)
	private ListView listViewCity;

	private HttpUtils hUtils;

	private String cityName;
	private List<CityEntity> listCity;
	private CitySwitchAdapter adapter;
	/**
	 * 0 means show the list passed in the intent; 1 means ignore it and fetch the list from the
	 * server.
	 */
	private int cityFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_switch);
		ViewUtils.inject(this);

		hUtils = new HttpUtils();

		/* 接收标记参数 */
		cityFlag = getIntent().getIntExtra("flag", 0);
		/* 显示当前定位城市 */
		cityName = SPUtils.getInfos(getApplicationContext(), "city");
		tv_city_Name.setText(cityName);
		/* 接收城市列表数据 */
		listCity = (List<CityEntity>) getIntent().getSerializableExtra("cityData");
		// With flag 1 the passed list is discarded. The adapter is bound to a new empty listCity
		// before the request, because the callback appends to listCity and notifies this adapter.
		if (cityFlag == 1) {
			listCity = new ArrayList<CityEntity>();
			/* 显示城市列表 */
			adapter = new CitySwitchAdapter(getApplicationContext(), listCity);
			listViewCity.setAdapter(adapter);
			/* 网络数据 */
			obtainCityData();
		} else {
			if (listCity != null) {
				/* 显示城市列表 */
				adapter = new CitySwitchAdapter(getApplicationContext(), listCity);
				listViewCity.setAdapter(adapter);
			} else {
				// An empty list keeps cityClick from iterating over null; no adapter is set, so
				// the list view stays empty.
				listCity = new ArrayList<CityEntity>();
				ToastUtil.showMessage(getApplicationContext(), "没有网络");
			}
		}

	}

	@OnClick(R.id.tv_city_NameId)
	public void cityClick(View v) {
		// Matches by name. For example, if the stored city equals one listed name, that entry's
		// fields are returned; if no name matches, the tap does nothing.
		for (CityEntity cityE : listCity) {
			if (cityName.equals(cityE.getName())) {
				Intent intent = new Intent();
				intent.putExtra("cityid", cityE.getId());
				intent.putExtra("cityName", cityE.getName());
				intent.putExtra("servicephone", cityE.getServicephone());
				intent.putExtra("worktime", cityE.getWorktime());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}
	}

	/**
	 * Shows the loading dialog, then sends the stored user id and phone plus the current time in
	 * milliseconds, which makes every request URL different. On code 100 it parses the "value"
	 * array with fastjson and appends it to listCity.
	 */
	private void obtainCityData() {
		LoadingDialog.setLoadingDialog(this);

		String userid = SPUtils.getInfos(getApplicationContext(), "userid");
		String phone = SPUtils.getInfos(getApplicationContext(), "userPhone");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("esycs", "" + System.currentTimeMillis());
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.CITY_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int code = obj.optInt("code");
							// Any code other than 100 counts as no data. The dialog is dismissed
							// on every path, including when parsing throws.
							if (code == 100) {
								JSONArray array = obj.getJSONArray("value");
								List<CityEntity> list = JSON
										.parseArray(array.toString(),
												CityEntity.class);
								listCity.addAll(list);
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showMessage(
										getApplicationContext(), "未获得数据");
							}
							LoadingDialog.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
							LoadingDialog.dismissDialog();
							ToastUtil.showMessage(getApplicationContext(), "未获得数据");
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						LoadingDialog.dismissDialog();
						ToastUtil.showMessage(getApplicationContext(), "数据请求失败");
					}
				});

	}

	@OnItemClick(R.id.lv_city_listId)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes listCity, the same list the adapter was built with in both branches of
		// onCreate.
		CityEntity ce = listCity.get(position);
		Intent intent = new Intent();
		intent.putExtra("cityid", ce.getId());
		intent.putExtra("cityName", ce.getName());
		intent.putExtra("servicephone", ce.getServicephone());
		intent.putExtra("worktime", ce.getWorktime());
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	@OnClick(R.id.img_backId)
	public void backLookCar(View v) {
		finish();
	}

}
