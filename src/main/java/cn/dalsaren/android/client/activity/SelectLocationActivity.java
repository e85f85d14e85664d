/*
 * Address search picker backed by a map. Each non-blank change to the search box sends a place
 * query limited to the stored "city". The results are copied into a list that the activity and
 * SelectLocationAdapter share. Tapping a row moves the map to that place. Confirm returns
 * adapter.intent with RESULT_OK, or shows a toast if there are no results or adapter.intent is
 * null.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.SelectLocationAdapter;
import cn.dalsaren.android.client.bean.SearchResultData;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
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

/**
 * 地址搜索选择
 */
public class SelectLocationActivity extends Activity {
	@ViewInject(R.id.bmapViewId)
	private MapView mapView;
	@ViewInject(R.id.et_baidu_searchId)
	private EditText et_baidu_search;
	@ViewInject(R.id.ll_progressBarId)
	private LinearLayout ll_progressBar;
	@ViewInject(R.id.lv_baiduRouteId)
	private ListView lv_baiduRoute;

	private HttpUtils hUtils;
	/**
	 * The adapter holds this same list object, so results are changed in place (clear and addAll)
	 * and the list is never reassigned.
	 */
	private List<SearchResultData> data;
	private SelectLocationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		data = new ArrayList<SearchResultData>();
		adapter = new SelectLocationAdapter(getApplicationContext(), data);
		lv_baiduRoute.setAdapter(adapter);
		et_baidu_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only input sends nothing and leaves the previous results
				// showing.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					// Each edit sends its own request. Typing three letters sends three queries,
					// and the list ends up with whichever reply arrives last.
					searchAddress(s.toString().trim());
				}
			}
		});
	}

	private void searchAddress(String query) {
		ll_progressBar.setVisibility(View.VISIBLE);
		// The UTF-8 charset is given so non-ASCII query text is encoded correctly in the URL.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("query", query);
		// The search is scoped to the city saved in SPUtils under "city".
		params.addQueryStringParameter("region", SPUtils.getInfos(getApplicationContext(), "city"));
		params.addQueryStringParameter("output", "json");
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.SEARCH_ADDRESS_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ll_progressBar.setVisibility(View.GONE);
						try {
							JSONArray array = new JSONObject(responseInfo.result).getJSONArray("result");
							List<SearchResultData> list = JSON.parseArray(array.toString(), SearchResultData.class);
							// Old results are dropped only after the new ones have parsed. If
							// parsing fails, the old list stays.
							data.clear();
							data.addAll(list);
							adapter.setSelection(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ll_progressBar.setVisibility(View.GONE);
						ToastUtil.showMessage(getApplicationContext(), "地址搜索失败");
					}
				});
	}

	@OnItemClick(R.id.lv_baiduRouteId)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelection(position);
		SearchResultData sd = data.get(position);
		// A result without a location still updates the selection but leaves the map where it was.
		if (sd.getLocation() != null) {
			LatLng latLng = new LatLng(sd.getLocation().getLat(), sd.getLocation().getLng());
			// Centres the map on the picked point at zoom level 16.
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
					.target(latLng).zoom(16f).build()));
		}
	}

	@OnClick({ R.id.btn_back_orderinfosId, R.id.btn_confirm_orderId })
	public void selectClick(View v) {
		if (v.getId() == R.id.btn_confirm_orderId) {
			// Both checks must pass before a result is set.
			if (data.isEmpty() || adapter.intent == null) {
				ToastUtil.showMessage(getApplicationContext(), "请选择地址");
				return;
			}
			setResult(RESULT_OK, adapter.intent);
		}
		// Back ends up here with no result set, so the caller gets RESULT_CANCELED.
		finish();
	}
}
