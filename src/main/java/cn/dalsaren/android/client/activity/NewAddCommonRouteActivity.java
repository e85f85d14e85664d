/*
 * Lets the user build a common transport route from a start point, an end point and any number of
 * pass points in between, then posts it to the server. Each point is picked in a separate
 * activity, and its result comes back in onActivityResult under request code 100, 101 or 102.
 * There it becomes an AddressInfosEntity in listPass. The start is tagged with position
 * Integer.MIN_VALUE, the end with Integer.MAX_VALUE and each pass point with its row index.
 * listPass is sorted before upload, while listData holds the rows shown in the list.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.AddDestinationAdapter;
import cn.dalsaren.android.client.bean.AddressInfosEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;
import cn.dalsaren.android.client.views.ListViewForScrollView;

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
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddCommonRouteActivity extends Activity {

	@ViewInject(R.id.tv_addStartAddresId)
	private TextView tv_addStartAddres;

	@ViewInject(R.id.tv_addDesId)
	private TextView tv_addDes;

	@ViewInject(R.id.lv_passRouteId)
	private ListViewForScrollView lv_passRoute;

	@ViewInject(R.id.et_routeNameId)
	private EditText et_routeName;

	/**
	 * Points to upload: start, end and filled pass points; passed to the adapter together with
	 * listData.
	 */
	List<AddressInfosEntity> listPass = null;
	/**
	 * One entry per list row, null until that row's pass point has been chosen.
	 */
	List<AddressInfosEntity> listData = null;

	private AddDestinationAdapter adapter;

	private HttpUtils hUtils;
	private String city;
	/**
	 * Stays 0 when no city id is stored; copied into every entity built here, as is city.
	 */
	private int bdcityid = 0;
	/**
	 * Row whose pass point is being picked; set on item click and read when the result for request
	 * 102 arrives.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_common_route);
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		city = SPUtils.getInfos(getApplicationContext(), "city");
		String baiduid = SPUtils.getInfos(getApplicationContext(), "bdcityid");
		if (!TextUtils.isEmpty(baiduid)) {
			bdcityid = Integer.parseInt(baiduid);
		}
		listPass = new ArrayList<AddressInfosEntity>();
		listData = new ArrayList<AddressInfosEntity>();
		adapter = new AddDestinationAdapter(getApplicationContext(), listData,
				listPass);
		lv_passRoute.setAdapter(adapter);
	}

	/*
	 * 点击事件
	 */

	@OnClick({ R.id.btn_backAddCommonRouteId, R.id.rl_startDestinationId,
			R.id.rl_end_DestinationId, R.id.btn_addDestinationId,
			R.id.btn_saveId })
	public void newAddCommonRoute(View v) {
		switch (v.getId()) {
		// 点击返回键，结束当前 activity
		case R.id.btn_backAddCommonRouteId:
			finish();
			break;
		/*
		 * 点击进行添加运送路线
		 * 
		 * 1.增加起点选择 2. 增加终点选择 3.添加按钮，选择经过点，进行添加
		 */

		// 添加起点
		case R.id.rl_startDestinationId:
			Intent intent = new Intent(this, OriginationActivity.class);
			startActivityForResult(intent, 100);
			break;
		// 添加终点
		case R.id.rl_end_DestinationId:

			startActivityForResult(new Intent(this, DestinationActivity.class), 101);

			break;
		// listview增加条目
		case R.id.btn_addDestinationId:

			// A new blank row is allowed only when the list is empty or its last row already holds
			// a point, so an unfilled row must be completed before another is added.
			if (listData.size() > 0) {
				if (listData.get(listData.size() - 1) != null) {
					adapter.addItem(null);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage(getApplicationContext(), "请把信息填写完整，在进行操作");
				}
			} else {
				adapter.addItem(null);
				adapter.notifyDataSetChanged();
			}
			break;
		// 保存，将 运输路线保存到服务器
		case R.id.btn_saveId:
			// 将 listPass进行排序
			Collections.sort(listPass);
			String sAddress = tv_addStartAddres.getText().toString().trim();
			String eAddress = tv_addDes.getText().toString().trim();
			// Validation looks only at the two address labels, not at listPass, and the sort above
			// has already run even when validation fails.
			if (!TextUtils.isEmpty(sAddress)) {
				if (!TextUtils.isEmpty(eAddress)) {
					addRouteToService();
				} else {
					ToastUtil.showMessage(getApplicationContext(), "请输入目的地");
				}
			} else {
				ToastUtil.showMessage(getApplicationContext(), "请输入始发地");
			}
			break;

		default:
			break;
		}

	}

	
	/*
	 * 将路线添加到服务器 
	 */
	private void addRouteToService() {

		String rName = et_routeName.getText().toString().trim();

		// 获取 用户 id和 phone
		String userid = SPUtils.getInfos(getApplicationContext(), "userid");
		String phone = SPUtils.getInfos(getApplicationContext(), "userPhone");

		RequestParams params = new RequestParams();
		// addrs carries the whole listPass, already sorted by the save handler, as one JSON array
		// string.
		params.addQueryStringParameter("addrs",
				"" + JSON.toJSONString(listPass));
		params.addQueryStringParameter("name", "" + rName);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("userid", userid);
		// A fresh millisecond timestamp is sent with every request.
		params.addQueryStringParameter("esunacr", System.currentTimeMillis()
				+ "");
		hUtils.send(HttpRequest.HttpMethod.POST,
				Contracts.ADD_ROUTE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Only code 100 counts as success; RESULT_OK tells the calling screen
							// that a route was added before this one closes, and any other code
							// shows the server's own message.
							if (obj.optInt("code") == 100) {
								ToastUtil.showMessage(getApplicationContext(), "路线添加成功");
								setResult(RESULT_OK, new Intent());
								finish();
							} else {
								ToastUtil.showMessage(getApplicationContext(), obj.optString("message"));
							}
						} catch (JSONException e) {
							// A body that is not valid JSON is reported as a failed add.
							ToastUtil.showMessage(getApplicationContext(), "路线添加失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getApplicationContext(), "路线添加失败");
					}
				});
	}

	@OnItemClick(R.id.lv_passRouteId)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembered so that passGoodsInfos knows which row the chosen point fills.
		index = position;
		Intent intent = new Intent(this, PassDestinationActivity.class);
		startActivityForResult(intent, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing; on RESULT_OK the returned intent and its extras must
		// be present.
		if (resultCode == RESULT_OK) {
			// 设置始发地address
			if (requestCode == 100) {
				String addStr = data.getExtras().getString("sAdd");
				tv_addStartAddres.setText(addStr);
				deliverGoodsInfos(data);

			} else if (requestCode == 101) {
				// 设置目的地address
				String addDes = data.getExtras().getString("takeAdd");
				tv_addDes.setText(addDes);
				takeGoodsInfos(data);

			} else if (requestCode == 102) {
				passGoodsInfos(data);

			}

		}
	}

	/*
	 * 设置 经过点
	 */
	private void passGoodsInfos(Intent data) {

		String pName = data.getExtras().getString("name");
		String pDistrict = data.getExtras().getString("district");

		String pInfos = data.getExtras().getString("pInfos");
		String pass_Goods = data.getExtras().getString("pass_Goods");
		String pass_cotactsPhone = data.getExtras().getString(
				"pass_cotactsPhone");

		double pLng = data.getExtras().getDouble("lng", 0.00);
		double pLat = data.getExtras().getDouble("lat", 0.00);

		// The row index becomes the entity's position, a value that lies between the start and end
		// tags.
		AddressInfosEntity addresEntity = new AddressInfosEntity(pName,
				pDistrict, city, bdcityid, pLng, pLat, pInfos, pass_Goods,
				pass_cotactsPhone, index);
		// The new point is added to listPass, then listData.set puts it into the row and returns
		// the row's old entry, which is removed from listPass, so picking a row again replaces its
		// point. Example: row 1 holds A; picking B adds B, set returns A, and A is removed. On a
		// first pick the old entry is null. index must be a row that already exists in listData.
		listPass.add(addresEntity);
		// 更新listData
		listPass.remove(listData.set(index, addresEntity));
		// Sorting with null elements would throw, so rows are reordered only once every row is
		// filled.
		if (!listData.contains(null))
			Collections.sort(listData);
		adapter.notifyDataSetChanged();
	}

	/*
	 * 设置 目的地
	 */
	private void takeGoodsInfos(Intent data) {
		String eName = data.getExtras().getString("name");
		String eDistrict = data.getExtras().getString("district");
		String eInfos = data.getExtras().getString("dInfos");
		String eTake_Goods = data.getExtras().getString("take_Goods");
		String eTake_cotactsPhone = data.getExtras().getString(
				"take_cotactsPhone");

		double eLng = data.getExtras().getDouble("lng", 0.00);
		double eLat = data.getExtras().getDouble("lat", 0.00);

		// Drops the previous end point, if any, so choosing a destination again keeps a single end
		// entry in listPass.
		if (!listPass.isEmpty() && Collections.max(listPass).getPosition() == Integer.MAX_VALUE)
			listPass.remove(Collections.max(listPass));
		listPass.add(new AddressInfosEntity(eName, eDistrict, city, bdcityid,
				eLng, eLat, eInfos, eTake_Goods, eTake_cotactsPhone,
				Integer.MAX_VALUE));
	}

	/*
	 * 设置 始发地
	 */
	private void deliverGoodsInfos(Intent data) {
		String sName = data.getExtras().getString("name");
		String sDistrict = data.getExtras().getString("district");
		String startAddress_Infos = data.getExtras().getString(
				"startAddress_Infos");
		String sendGoods = data.getExtras().getString("sendGoods");
		String sCotactsPhone = data.getExtras().getString("cotactsPhone");

		double sLng = data.getExtras().getDouble("lng", 0.00);
		double sLat = data.getExtras().getDouble("lat", 0.00);

		// Drops the previous start point, if any, so choosing an origin again keeps a single start
		// entry in listPass.
		if (!listPass.isEmpty() && Collections.min(listPass).getPosition() == Integer.MIN_VALUE)
			listPass.remove(Collections.min(listPass));
		listPass.add(new AddressInfosEntity(sName, sDistrict, city, bdcityid,
				sLng, sLat, startAddress_Infos, sendGoods, sCotactsPhone,
				Integer.MIN_VALUE));
	}

}
