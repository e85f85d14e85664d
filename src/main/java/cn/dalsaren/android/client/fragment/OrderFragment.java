/*
 * Shows the current user's orders in a pull-to-refresh list, fetched page by page from ORDER_LIST
 * with five rows per page. onCreate shows the loading dialog and reads the user id and phone, and
 * onActivityCreated binds the shared data list to the adapter and starts the first load. The HTTP
 * callback dismisses that dialog when it finishes. Pull-down resets to page one and replaces the
 * rows, while pull-up moves to the next page and appends, but only while the scroll listener has
 * set isAdd. Both pulls wait three seconds on a worker thread, then post list updates back through
 * mHandler.
 */
package cn.dalsaren.android.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.activity.OrderInfosActivity;
import cn.dalsaren.android.client.adapter.OrderListAdapter;
import cn.dalsaren.android.client.bean.OrderListEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.LoadingDialog;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表界面
 */
public class OrderFragment extends Fragment {

	@ViewInject(R.id.ptr_ListViewId) 	private PullToRefreshListView ptrListView;
	/**
	 * Shown instead of the list when the server answers with code 110.
	 */
	@ViewInject(R.id.ll_noOrderId) 		private LinearLayout ll_noOrderId;
	
	/**
	 * The same list object is handed to the adapter, so the response callback changes it in place
	 * and then calls notifyDataSetChanged.
	 */
	private List<OrderListEntity> data;
	private HttpUtils hUtils;
	private OrderListAdapter adapter;
	
	/**
	 * Page number sent as currentpage: it starts at 1, is reset to 1 on pull-down and is
	 * incremented on pull-up before the request is built.
	 */
	private int curcurrentpage = 1;
	private int maxresult= 5;
	private int rowCount = 0;
	/**
	 * Derived only from the rows held locally, recomputed after each successful load.
	 */
	private int pageCount = 0;
	private boolean isBottom = false;
	/**
	 * Gate for pull-up loading, set by the scroll listener once the last row is visible.
	 */
	private boolean isAdd = false;
	private String userid;
	private String phone;
	/**
	 * Created on the thread that builds the fragment, and used to run list and toast work from the
	 * worker threads.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dismissed later by loadOrderListData's success or failure callback.
		LoadingDialog.setLoadingDialog(this.getActivity());
		userid = SPUtils.getInfos(this.getActivity(), "userid");
		phone = SPUtils.getInfos(this.getActivity(), "userPhone");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_order, null);
		ViewUtils.inject(this, view);
		hUtils = new HttpUtils();
		SPUtils.saveInfos(this.getActivity(), "frg", "1");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
			data = new ArrayList<OrderListEntity>();
			adapter = new OrderListAdapter(OrderFragment.this.getActivity(), data);
			ptrListView.setAdapter(adapter);
			loadOrderListData(true);
			loadOrRefreshData();
			ptrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// True when the last adapter row is on screen.
					isBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
					if (isBottom) {
						// Example: after a first page of 5 rows, pageCount is ceil(5/5) = 1 and
						// curcurrentpage is 1, so 1 > 1 is false and isAdd becomes true.
						if (curcurrentpage > pageCount)
							isAdd = false;
						else
							isAdd = true;
					}
				}
			});
	}

	/**
	 *@ Description: 初始化刷新数据
	 */
	private void loadOrRefreshData() {
		// BOTH enables pull-down and pull-up on the same list.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setScrollingWhileRefreshingEnabled(false);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new Thread() {
					public void run() {
						super.run();
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Must be set before loadOrderListData, because obtainRequestParams reads
						// curcurrentpage when it builds the request.
						curcurrentpage = 1;
						loadOrderListData(true);
						// Posted without waiting for the response, so the refresh indicator can
						// end before the rows arrive; the success callback notifies the adapter
						// again.
						refreshData();
					};
				}.start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (isAdd) {
					new Thread() {
						public void run() {
							super.run();
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							curcurrentpage++;
							loadOrderListData(false);
							refreshData();
						};
					}.start();
				} else {
					// Runs on mHandler's thread so the toast and onRefreshComplete run there,
					// ending the pull with no request.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(OrderFragment.this.getActivity(),
									"数据已加载完成", Toast.LENGTH_SHORT).show();
							ptrListView.onRefreshComplete();
						}
					});
				}
			}
		});
	}

	/**
	 *@ Description:  加载订单信息
	 */
	private void loadOrderListData(final boolean isDel) {
		RequestParams params = obtainRequestParams();
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.ORDER_LIST, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Code 110 means no data: the empty view replaces the list. Any other
							// code shows the list.
							if (obj.optInt("code") == 110) {//无数据
								ll_noOrderId.setVisibility(View.VISIBLE);
								ptrListView.setVisibility(View.GONE);
							} else {
								ll_noOrderId.setVisibility(View.GONE);
								ptrListView.setVisibility(View.VISIBLE);
							}
							// Only code 100 carries rows, parsed by fastjson from the "value"
							// array.
							if (obj.optInt("code") == 100) {
								JSONArray array = obj.getJSONArray("value");
								List<OrderListEntity> list = JSON.parseArray(array.toString(), OrderListEntity.class);
								if (isDel)
									data.clear();
								data.addAll(list);
								adapter.notifyDataSetChanged();
								rowCount = data.size();
								// Example: 7 rows give ceil(7 / 5.0) = 2 pages. The float cast
								// keeps the division from truncating to 1.
								pageCount = (int) Math.ceil((float) rowCount / maxresult);
								Log.i("info", "---" + rowCount + "=====" + pageCount);
							}
							LoadingDialog.dismissDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(OrderFragment.this.getActivity(), "数据请求失败");
						LoadingDialog.dismissDialog();
					}
				});
	}
	
	/**
	 *@ Description:订单信息参数设置
	 */
	private RequestParams obtainRequestParams() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("currentpage", curcurrentpage + "");
		params.addQueryStringParameter("maxresult", maxresult + "");
		// The current time in milliseconds makes every request URL different.
		params.addQueryStringParameter("eswu", System.currentTimeMillis() + "");
		return params;
	}
	
	/**
	 *@ Description: 条目的点击监听事件
	 */
	@OnItemClick(R.id.ptr_ListViewId)
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			Intent intent = new Intent(OrderFragment.this.getActivity(), OrderInfosActivity.class);
			// The position passed in counts a header row ahead of the adapter's items, so one is
			// subtracted to index data.
			intent.putExtra("orderid", data.get(position - 1).getOrderid());
			intent.putExtra("orderstate",data.get(position - 1).getState());
			startActivity(intent);
	}
	
	/**
	 *@ Description:  更新适配器中的数据
	 */
	private void refreshData() {
		// Worker threads call this, so the adapter update and refresh completion are posted to
		// mHandler's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				ptrListView.onRefreshComplete();
			}
		});
	}
}
