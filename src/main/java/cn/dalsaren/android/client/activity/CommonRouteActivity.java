/*
 * Lists the user's saved common routes for the stored city and lets the user add, delete or pick
 * one. obtainCommonRoute fetches the routes from OBTAIN_ROUTE and refills userData, which backs
 * the adapter. It runs on creation, after a delete succeeds, and when NewAddCommonRouteActivity
 * returns RESULT_OK for request code 100. A long press asks for confirmation and sends
 * DELETE_ROUTE. A tap returns the route's way addresses when the launching intent carries a
 * non-zero "routeFlag". obtainCommonRoute only dismisses the loading dialog, so callers that want
 * it shown open it first.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.CommonRouteAdapter;
import cn.dalsaren.android.client.bean.UserRouteEntity;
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
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonRouteActivity extends Activity {
	private HttpUtils hUtils;

	@ViewInject(R.id.lv_commonRouteId)
	private ListView lv_commonRoute;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same instance.
	 */
	private List<UserRouteEntity> userData;
	private CommonRouteAdapter adapter;
	/**
	 * The last parsed server list, kept apart from userData; the long-press handler reads route
	 * ids from it.
	 */
	private List<UserRouteEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_route);

		ViewUtils.inject(this);

		hUtils = new HttpUtils();

		LoadingDialog.setLoadingDialog(this);

		userData = new ArrayList<UserRouteEntity>();
		adapter = new CommonRouteAdapter(this, userData);
		lv_commonRoute.setAdapter(adapter);

		obtainCommonRoute(true);

	}

	/**
	 * isDel true clears userData before appending, so a refresh replaces rows instead of
	 * duplicating them; every call site passes true. The query carries the stored userid, phone
	 * and cityid plus a millisecond timestamp.
	 */
	private void obtainCommonRoute(final boolean isDel) {
		String userid = SPUtils.getInfos(getApplicationContext(), "userid");
		String phone = SPUtils.getInfos(getApplicationContext(), "userPhone");
		String cityid = SPUtils.getInfos(getApplicationContext(), "cityid");

		RequestParams paramsObtain = new RequestParams();
		paramsObtain.addQueryStringParameter("phone", phone);
		paramsObtain.addQueryStringParameter("userid", userid);
		paramsObtain.addQueryStringParameter("cityid", cityid);
		paramsObtain.addQueryStringParameter("esyww", "" + System.currentTimeMillis());
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.OBTAIN_ROUTE, paramsObtain,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int code = obj.optInt("code");
							// Only code 100 touches the list; other codes keep the old rows and
							// still dismiss the dialog. A null or empty parsed list with isDel
							// true leaves the list view empty.
							if (code == 100) {
								JSONArray array = obj.getJSONArray("value");
								list = JSON.parseArray(array.toString(),
										UserRouteEntity.class);
								if (isDel) {
									userData.clear();
									adapter.notifyDataSetChanged();
								}
								if (list != null && list.size() > 0) {
									userData.addAll(list);
									adapter.notifyDataSetChanged();
								}
							}
							LoadingDialog.dismissDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							LoadingDialog.dismissDialog();
							ToastUtil.showMessage(getApplicationContext(), "数据获取失败");
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						ToastUtil.showMessage(getApplicationContext(), "数据获取失败");
						LoadingDialog.dismissDialog();
					}
				});
	}

	@OnClick({ R.id.btn_back_commonRouteId, R.id.btn_add_CommonRouteId })
	public void commonRoute(View v) {
		switch (v.getId()) {
		case R.id.btn_back_commonRouteId:
			finish();
			break;
		case R.id.btn_add_CommonRouteId:
			Intent intent = new Intent(this, NewAddCommonRouteActivity.class);
			// Request code 100 is matched in onActivityResult to reload the routes after an add.
			startActivityForResult(intent, 100);
			break;
		}

	}

	@OnItemClick(R.id.lv_commonRouteId)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// routeFlag defaults to 0 when absent, and then a tap does nothing; any other value makes
		// this screen a picker.
		int routeFlag = getIntent().getIntExtra("routeFlag", 0);
		if (routeFlag != 0) {
			Intent intent = new Intent();
			intent.putExtra("routeData",
					(Serializable) userData.get(position).getWayaddrs());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@OnItemLongClick(R.id.lv_commonRouteId)
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The id comes from list, the last response, not from userData; after a refresh with isDel
		// true both hold the same rows in the same order.
		long routeid = list.get(position).getId();
		String userid = SPUtils.getInfos(getApplicationContext(), "userid");

		// params is final so the confirm listener can capture it; the delete request is sent only
		// when the user confirms.
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("routeid", "" + routeid);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("esucr", "" + System.currentTimeMillis());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除常用路线吗");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoadingDialog.setLoadingDialog(CommonRouteActivity.this);

				hUtils.send(HttpRequest.HttpMethod.GET, Contracts.DELETE_ROUTE, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject obj = new JSONObject(
											responseInfo.result);
									String message = obj.optString("message");
									// Success is judged by an exact match on the message text, not
									// by the code field. On success the list is reloaded, and the
									// dialog is dismissed at once instead of when the reload
									// returns.
									if (message.equals("操作成功")) {
										obtainCommonRoute(true);
										LoadingDialog.dismissDialog();
										ToastUtil.showMessage(
												getApplicationContext(),
												"数据删除成功");
									} else {
										LoadingDialog.dismissDialog();
										ToastUtil.showMessage(
												getApplicationContext(),
												"数据删除失败。。。");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LoadingDialog.dismissDialog();
								ToastUtil.showMessage(getApplicationContext(),
										"数据获取失败。。。");
							}
						});

			}
		});
		// A null listener lets the cancel button just close the dialog without sending anything.
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Returning true consumes the long press, so the item click handler does not also run.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add screen triggers a reload; a cancelled add leaves
		// the list as it is.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			LoadingDialog.setLoadingDialog(this);
			obtainCommonRoute(true);
		}

	}

}
