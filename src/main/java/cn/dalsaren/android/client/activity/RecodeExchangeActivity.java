/*
 * Lists the user's receipt exchange records. onCreate binds an adapter to an empty list and then
 * fetches once. The fetch shows a loading dialog and sends a GET with the stored user id and
 * phone. It then switches between the ll_recode view and the list by the response code. On code
 * 100 it appends the parsed records and notifies the adapter. Every callback path dismisses the
 * dialog.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.RecodeExchangeAdapter;
import cn.dalsaren.android.client.bean.RecodeReceiptEntity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换记录列表
 * */
public class RecodeExchangeActivity extends Activity {

	@ViewInject(R.id.ll_recodeId)
	private LinearLayout ll_recode;
	@ViewInject(R.id.lv_recodeId)
	private ListView listView;
	private HttpUtils hUtils;
	/**
	 * Created empty in onCreate and handed to the adapter. Fetched records are appended in place
	 * and followed by notifyDataSetChanged.
	 */
	private List<RecodeReceiptEntity> data;
	private RecodeExchangeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_recode);
		ViewUtils.inject(this);
		hUtils = new HttpUtils();
		data = new ArrayList<RecodeReceiptEntity>();
		adapter = new RecodeExchangeAdapter(getApplicationContext(), data);
		listView.setAdapter(adapter);
		// Called only here, so each activity instance loads the records once.
		obtainReceiptRecode();
	}

	@OnClick(R.id.btn_backRecodeId)
	public void recodeClick(View v) {
		finish();
	}

	// 兑换记录列表
	private void obtainReceiptRecode() {
		// Shown before the request starts. Both the success path, including its exception branch,
		// and the failure callback dismiss it.
		LoadingDialog.setLoadingDialog(this);
		String userid = SPUtils.getInfos(getApplicationContext(), "userid");
		String phone = SPUtils.getInfos(getApplicationContext(), "userPhone");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("userid", userid);
		// A current-time value keeps each request URL distinct.
		params.addQueryStringParameter("esyreaaa",
				System.currentTimeMillis() + "");
		hUtils.send(HttpRequest.HttpMethod.GET,
				Contracts.OBTAIN_RECODE_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Code 110 shows ll_recode and hides the list. Any other code,
							// including errors, shows the list instead.
							if (obj.optInt("code") == 110) {
								ll_recode.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								ll_recode.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}
							// Only code 100 carries records. The "value" array is parsed into
							// RecodeReceiptEntity items and appended to the shared list.
							if (obj.optInt("code") == 100) {
								JSONArray array = obj.getJSONArray("value");
								List<RecodeReceiptEntity> list = JSON
										.parseArray(array.toString(),
												RecodeReceiptEntity.class);
								data.addAll(list);
								adapter.notifyDataSetChanged();
							}
							LoadingDialog.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
							// Also dismisses here, so a parse error does not leave the loading
							// dialog on screen.
							LoadingDialog.dismissDialog();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingDialog.dismissDialog();
						// A network failure leaves the visibility unchanged and only shows a
						// toast.
						ToastUtil.showMessage(getApplicationContext(),
								"数据获取失败。。。");
					}
				});
	}
}
