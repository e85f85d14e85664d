/*
 * Shows the user's e-coin balance and its history, and links to the exchange screens. onCreate
 * shows a loading dialog and requests OBTAIN_EB with the stored userid and phone. A code-100 reply
 * fills in the total, the record count and a SimpleAdapter list. The total is also kept in ebCount
 * so the receipt exchange button can pass it on.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.LoadingDialog;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.TimeUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的e币
 */
public class EBActivity extends Activity {
	@ViewInject(R.id.tv_eb_totalCountId)
	private TextView tv_eb_totalCount;
	@ViewInject(R.id.tv_ebSizeId)
	private TextView tv_ebSize;
	@ViewInject(R.id.lv_ebId)
	private ListView lv_eb;
	/**
	 * This is 0 until a successful reply arrives.
	 */
	private int ebCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_eb);
		ViewUtils.inject(this);
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		LoadingDialog.setLoadingDialog(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", SPUtils.getInfos(getApplicationContext(), "userid"));
		params.addQueryStringParameter("phone", SPUtils.getInfos(getApplicationContext(), "userPhone"));
		// The current time in milliseconds changes on every call, so no two request URLs are the
		// same.
		params.addQueryStringParameter("esyeb", System.currentTimeMillis() + "");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Contracts.OBTAIN_EB, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingDialog.dismissDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Any code other than 100 leaves the views unchanged and shows no
							// message.
							if (obj.optInt("code") == 100) {
								JSONObject value = obj.getJSONObject("value");
								ebCount = value.optInt("total");
								tv_eb_totalCount.setText(ebCount + "");
								JSONArray array = value.getJSONArray("records");
								// For example, 3 records show "共3条记录".
								tv_ebSize.setText("共" + array.length() + "条记录");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject rec = array.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("source", rec.optString("source"));
									// Date reads addtime as epoch milliseconds. A missing value
									// gives 0, which formats as the epoch start.
									map.put("addtime", TimeUtils.getTime(new Date(rec.optLong("addtime"))));
									map.put("count", rec.optString("count"));
									list.add(map);
								}
								// The keys array and the view-id array line up by index. "source"
								// goes to the source view, "addtime" to the time view and "count"
								// to the count view.
								lv_eb.setAdapter(new SimpleAdapter(getApplicationContext(), list, R.layout.item_eb,
										new String[] { "source", "addtime", "count" },
										new int[] { R.id.tv_ebSourceId, R.id.tv_ebTimeId, R.id.tv_ebCountId }));
							}
						} catch (Exception e) {
							// A parse error is only logged, but the dialog was already dismissed
							// above.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingDialog.dismissDialog();
						ToastUtil.showMessage(getApplicationContext(), "数据获取失败");
					}
				});
	}

	@OnClick({ R.id.img_backmine_ebId, R.id.btn_receipt_exchangeId, R.id.btn_record_exchangeId })
	public void ebClick(View v) {
		switch (v.getId()) {
		case R.id.img_backmine_ebId:
			finish();
			break;
		case R.id.btn_receipt_exchangeId:
			Intent intent = new Intent(this, ReceiptExchangeActivity.class);
			// If this is tapped before the reply arrives, 0 is passed.
			intent.putExtra("ebCount", ebCount);
			startActivity(intent);
			break;
		case R.id.btn_record_exchangeId:
			startActivity(new Intent(this, RecodeExchangeActivity.class));
			break;
		default:
			break;
		}
	}
}
