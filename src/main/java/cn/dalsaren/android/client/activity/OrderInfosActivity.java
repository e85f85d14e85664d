/*
 * Shows one order's details. onCreate reads the user's id and phone from stored preferences and
 * the order id and state code from the intent, then requests the order detail. When the reply
 * carries code 100, the parsed order fills the address list, the state panels, the price block,
 * the special requirement and remark, and the driver card and map. The cancel, call-driver and
 * save-route actions all use that loaded order and address list, so they rely on the detail reply
 * having arrived. Back, by button or by key, opens MainActivity with an order-list flag.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsaren.android.client.MainActivity;
import cn.dalsaren.android.client.MyApplication;
import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.adapter.OrderInfosAddresAdapter;
import cn.dalsaren.android.client.bean.AddressInfosEntity;
import cn.dalsaren.android.client.bean.DriverInfosEntity;
import cn.dalsaren.android.client.bean.OrderListEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.ImgCacheUtils;
import cn.dalsaren.android.client.utils.LoadingDialog;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.TimeUtils;
import cn.dalsaren.android.client.utils.ToastUtil;
import cn.dalsaren.android.client.views.ListViewForScrollView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfosActivity extends Activity {
    /**
     * Row shown for state codes 2, 3 and 4 and hidden for 0, 1, 6, 100 and 101 by doStateChange.
     */
    @ViewInject(R.id.ll_orderStateId)
    private LinearLayout ll_orderState;
    /**
     * Row holding tv_orderStateLan; doStateChange shows it for codes 0, 1, 100 and 101, with the
     * server's state name or, for 101, a fixed label.
     */
    @ViewInject(R.id.ll_orderStateLanId)
    private LinearLayout ll_orderStateLan;
    @ViewInject(R.id.btn_cancle_order_drId)
    private Button btn_cancle_order_dr;
    @ViewInject(R.id.tv_orderStateChangeId)
    private TextView tv_orderStateChange;
    @ViewInject(R.id.tv_orderStateChId)
    private TextView tv_orderStateCh;
    @ViewInject(R.id.tv_orderStateLanId)
    private TextView tv_orderStateLan;
    @ViewInject(R.id.img_touxId)
    private ImageView imgDriver;
    @ViewInject(R.id.tv_driverNameId)
    private TextView tv_driverName;
    @ViewInject(R.id.tv_driverScoreId)
    private TextView tv_driverScore;
    @ViewInject(R.id.tv_driverCountId)
    private TextView tv_driverCount;

    /**
     * Driver card, visible for codes 1 to 4 and 6; obtainDriverOrMapInfos fills it only when the
     * order has a driver.
     */
    @ViewInject(R.id.rl_dirverStateId)
    private RelativeLayout rl_dirverState;
    @ViewInject(R.id.rl_orderPrice_drId)
    private RelativeLayout rl_orderPrice;
    @ViewInject(R.id.ib_driverPhoneId)
    private ImageButton imgPhone;
    @ViewInject(R.id.lv_orderAddress_drId)
    private ListViewForScrollView listView;


    @ViewInject(R.id.rl_requireNeed_infos_drId)
    private RelativeLayout rl_requireNeed;
    @ViewInject(R.id.tv_order_time_drId)
    private TextView tv_order_time;

    @ViewInject(R.id.tv_order_Price_drId)
    private TextView tv_order_Price;

    @ViewInject(R.id.tv_carType_drId)
    private TextView tv_carType;

    @ViewInject(R.id.tv_distance_drId)
    private TextView tv_distance;

    @ViewInject(R.id.tv_startPrice_drId)
    private TextView tv_startPrice;

    @ViewInject(R.id.tv_kmPrice_drId)
    private TextView tv_kmPrice;

    @ViewInject(R.id.tv_coupon_discount_drId)
    private TextView tv_coupon_discount;

    @ViewInject(R.id.tv_special_need_infos_drId)
    private TextView tv_special_need;

    @ViewInject(R.id.tv_user_Remarks_drId)
    private TextView tv_user_Remarks;
    /**
     * 司机的百度地图
     */
    @ViewInject(R.id.fl_baiduMapId)
    private FrameLayout fl_baiduMap;
    /**
     * Map inside fl_baiduMap; its BaiduMap is taken in onCreate and recentred on the driver once
     * the detail arrives.
     */
    @ViewInject(R.id.bmapView_orderId)
    private MapView mapView;

    /**
     * State code from the starting intent, 0 when the extra is absent; it alone picks the panel
     * layout in doStateChange.
     */
    private int state = 0;
    /**
     * 0 when the intent carries no orderid; sent unchanged to the detail and cancel requests.
     */
    private long orderid;
    /**
     * One HttpUtils shared by the detail, cancel and add-route requests.
     */
    private HttpUtils hUtils;
    /**
     * Read from stored preferences in onCreate and sent with every request made here.
     */
    private String userid = null;

    private String phone = null;

    /**
     * Null until a detail reply with code 100 is parsed; the price, requirement, driver and cancel
     * code all read from it.
     */
    private OrderListEntity orderList;
    /**
     * Bound to addresData, so filling that list and notifying is all the detail reply needs to do.
     */
    private OrderInfosAddresAdapter adapter;
    /**
     * Shared by the adapter and the save-route request; it is empty until the detail reply adds
     * the order's addresses.
     */
    private List<AddressInfosEntity> addresData;
    //获取司机信息
    private DriverInfosEntity drivervo;
    /****
     *地图导入
     * ***/
    private BaiduMap bdMap;
    /****
     *ratingBar
     * ***/

    @ViewInject(R.id.ratingBarDriverId)
    private RatingBar ratingBarDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before any field is used, and the adapter is bound to the still-empty
        // list before the request is sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_infos);
        //初始化
        ViewUtils.inject(this);
        hUtils = new HttpUtils();

        //获取系统信息
        userid = SPUtils.getInfos(getApplicationContext(), "userid");
        phone = SPUtils.getInfos(getApplicationContext(), "userPhone");
        //从上一页面接口订单状态
        state = getIntent().getIntExtra("orderstate", 0);
        orderid = getIntent().getLongExtra("orderid", 0);
        //ListView适配器
        addresData = new ArrayList<AddressInfosEntity>();
        adapter = new OrderInfosAddresAdapter(getApplicationContext(), addresData);
        listView.setAdapter(adapter);
        // The request is sent before bdMap is assigned below; its callback is delivered only after
        // onCreate returns, so obtainDriverOrMapInfos finds bdMap set.
        obtainOrderInfosData();
        //地图
        bdMap = mapView.getMap();
        // zoomBy changes the zoom relative to the current level; when a driver position arrives,
        // obtainDriverOrMapInfos replaces it with an absolute zoom of 16 centred on the driver.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomBy(16f);
        bdMap.setMapStatus(msu);
        //activity收集器
        MyApplication.getInstance().addActivity(this);

    }

    /**
     * 获取订单信息
     **/
    private void obtainOrderInfosData() {
        // The dialog is dismissed after a reply of any code, after a JSON parse error and on
        // network failure.
        LoadingDialog.setLoadingDialog(OrderInfosActivity.this);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("orderid", orderid + "");
        //时间戳参数
        params.addQueryStringParameter("eswu", System.currentTimeMillis() + "");
        hUtils.send(HttpRequest.HttpMethod.GET, Contracts.ORDER_DETAIL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Any other code leaves orderList null and the page unfilled, with no message
                    // to the user.
                    if (obj.optInt("code") == 100) {
                        orderList = JSON.parseObject(obj.getJSONObject("value").toString(), OrderListEntity.class);
                        // Appends to addresData, which starts empty and is filled only by this one
                        // request per onCreate, so the list holds just this order's addresses.
                        addresData.addAll(orderList.getAddrvos());
                        adapter.notifyDataSetChanged();
                        //订单状态改变-->改变show
                        doStateChange();
                        //拿到订单价格
                        obtainOrderPrice();
                        //拿到特殊要求和备注
                        obtainRequireOrRemarks();
                        //拿到司机信息和地图信息
                        obtainDriverOrMapInfos();
                    }
                    // Reached after both the code 100 and the other-code branches.
                    LoadingDialog.dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(getApplicationContext(), "数据请求失败");
                    LoadingDialog.dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showMessage(getApplicationContext(), "数据请求失败");
                LoadingDialog.dismissDialog();

            }
        });

    }

    /**
     * 用户特殊要求和备注信息
     ***/

    private void obtainRequireOrRemarks() {
        //用户订单特殊要求
        if (orderList.getRequirecodes() != null && !orderList.getRequirecodes().isEmpty()) {
            // Only the first requirement's name is shown. When the list is null or empty, or that
            // name is empty, rl_requireNeed keeps its layout visibility.
            String carry = orderList.getRequirecodes().get(0).getName();
            if (!TextUtils.isEmpty(carry) && carry != null) {
                rl_requireNeed.setVisibility(View.VISIBLE);
                tv_special_need.setText(carry);
            }
        }
        //用户订单备注信息
        String words = orderList.getRemarks();
        // A non-empty remark is shown with a prefix, e.g. "call on arrival" becomes "用户备注：call on
        // arrival"; an empty one leaves the view as laid out.
        if (!TextUtils.isEmpty(words) && words != null) {
            tv_user_Remarks.setVisibility(View.VISIBLE);
            tv_user_Remarks.setText("用户备注：" + words);
        }
    }

    /**
     * 获取订单价格
     *
     * **/
    private void obtainOrderPrice() {
        // Unlike the other panels, the price block is made visible whatever the state code.
        rl_orderPrice.setVisibility(View.VISIBLE);
        tv_order_time.setText(TimeUtils.getTimeInfos(orderList.getServicestime()));
        // The (int) cast drops the fraction, so an allprice of 35.8 shows as "35"; the start,
        // distance and coupon prices below are printed unrounded.
        tv_order_Price.setText(((int) orderList.getAllprice()) + "");
        // The same car type object supplies the id that cancelOrder sends.
        tv_carType.setText("所选车型：" + orderList.getCartype().getName());
        tv_distance.setText("总里程： " + orderList.getDurationkm() + "km");
        tv_startPrice.setText("起步价： ￥" + orderList.getStartprice());
        tv_kmPrice.setText("续程费： ￥" + orderList.getSuperprice());
        tv_coupon_discount.setText("优惠券： ￥" + orderList.getCouponsprice());
    }

    /**
     * 状态改变时候页面初始化方法
     **/
    private void doStateChange() {
        // For each state code sets up to five views: cancel button, state-name row, driver card,
        // state row and map. Codes 2, 3 and 4 get the same layout. Code 5 only shows the cancel
        // button and leaves the rest as the layout set them. A code not listed changes nothing.
        switch (state) {
            case 0:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                ll_orderStateLan.setVisibility(View.VISIBLE);
                // Codes 0, 1 and 100 display the server's state name; 101 uses a fixed label
                // instead.
                tv_orderStateLan.setText(orderList.getStatename());
                rl_dirverState.setVisibility(View.GONE);
                ll_orderState.setVisibility(View.GONE);
                fl_baiduMap.setVisibility(View.GONE);
                break;
            case 1:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                ll_orderStateLan.setVisibility(View.VISIBLE);
                tv_orderStateLan.setText(orderList.getStatename());
                rl_dirverState.setVisibility(View.VISIBLE);
                ll_orderState.setVisibility(View.GONE);
                fl_baiduMap.setVisibility(View.GONE);
                break;
            case 2:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                ll_orderStateLan.setVisibility(View.GONE);
                rl_dirverState.setVisibility(View.VISIBLE);
                ll_orderState.setVisibility(View.VISIBLE);
                fl_baiduMap.setVisibility(View.VISIBLE);
                break;
            case 3:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                ll_orderStateLan.setVisibility(View.GONE);
                rl_dirverState.setVisibility(View.VISIBLE);
                ll_orderState.setVisibility(View.VISIBLE);
                fl_baiduMap.setVisibility(View.VISIBLE);
                break;
            case 4:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                ll_orderStateLan.setVisibility(View.GONE);
                rl_dirverState.setVisibility(View.VISIBLE);
                ll_orderState.setVisibility(View.VISIBLE);
                fl_baiduMap.setVisibility(View.VISIBLE);
                break;
            case 5:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Code 6 hides the cancel button and shows only the driver card among these views.
                btn_cancle_order_dr.setVisibility(View.GONE);
                ll_orderStateLan.setVisibility(View.GONE);
                rl_dirverState.setVisibility(View.VISIBLE);
                ll_orderState.setVisibility(View.GONE);
                fl_baiduMap.setVisibility(View.GONE);
                break;
            case 100:
                // Code 100 shows the state name like code 0 but hides the cancel button.
                btn_cancle_order_dr.setVisibility(View.GONE);
                ll_orderStateLan.setVisibility(View.VISIBLE);
                tv_orderStateLan.setText(orderList.getStatename());
                rl_dirverState.setVisibility(View.GONE);
                ll_orderState.setVisibility(View.GONE);
                fl_baiduMap.setVisibility(View.GONE);
                break;
            case 101:
                btn_cancle_order_dr.setVisibility(View.VISIBLE);
                ll_orderStateLan.setVisibility(View.VISIBLE);
                tv_orderStateLan.setText("待派单");
                rl_dirverState.setVisibility(View.GONE);
                ll_orderState.setVisibility(View.GONE);
                fl_baiduMap.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 各个按钮点击处理方法
     **/
    @OnClick({R.id.btn_back_orderinfos_drId, R.id.btn_cancle_order_drId, R.id.ib_driverPhoneId, R.id.btn_save_CommonRouteId})
    public void orderInfosClick(View v) {
        // The OnClick annotation binds these four view ids to this method; ViewUtils.inject in
        // onCreate performs the binding.
        switch (v.getId()) {
            //返回
            case R.id.btn_back_orderinfos_drId:
                backOrderList();
                break;
            //取消
            case R.id.btn_cancle_order_drId:
                // The toast appears at once; the outcome arrives later through cancelOrder's
                // callback.
                ToastUtil.showMessage(getApplicationContext(), "正在处理请稍后。。。");
                cancelOrder();
                break;
            //获取司机电话拨打
            case R.id.ib_driverPhoneId:
                // drivervo is only set once the detail response has been handled and contains a
                // driver. Before that, or when there is no driver, there is no one to call.
                if (drivervo == null) {
                    ToastUtil.showMessage(getApplicationContext(), "暂无司机信息");
                    break;
                }
                String phoneDriver = drivervo.getPhone();
                // 直接拨号，需要拨号权限
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneDriver));
                startActivity(intent);
                break;
            //保存路线
            case R.id.btn_save_CommonRouteId:
                // Opens the naming dialog; the request itself is sent only when its save button is
                // pressed.
                saveCommonRoute();
                break;
        }
    }

    /**
     * 返回订单列表
     */
    private void backOrderList() {

        // Starts MainActivity but does not finish this activity itself.
        Intent intentB = new Intent(OrderInfosActivity.this, MainActivity.class);
        //订单列表判断
        intentB.putExtra("orderCommentFlag", 1);
        startActivity(intentB);
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only to start MainActivity first; returning super's result keeps the
        // default back handling, which then closes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOrderList();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消订单事件
     **/

    private void cancelOrder() {
        //订单取消参数 orderid, cartypeid, phone, userid
        RequestParams cancelParams = new RequestParams();
        // Reads the car type from orderList, so the order detail has to be loaded before cancel is
        // pressed.
        cancelParams.addQueryStringParameter("orderid", orderid + "");
        cancelParams.addQueryStringParameter("cartypeid", orderList.getCartype().getId() + "");
        cancelParams.addQueryStringParameter("phone", phone);
        cancelParams.addQueryStringParameter("userid", userid);
        hUtils.send(HttpRequest.HttpMethod.POST, Contracts.CANCEL_ORDER, cancelParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // On code 100 only the cancel button and the state-name text change; the other
                    // panels keep the layout doStateChange chose. Any other code shows the
                    // server's message.
                    if (obj.optInt("code") == 100) {
                        btn_cancle_order_dr.setVisibility(View.GONE);
                        tv_orderStateLan.setText("已取消");
                        ToastUtil.showMessage(getApplicationContext(), "订单取消成功");
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), obj.optString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged and the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showMessage(getApplicationContext(), "订单取消失败。。。");

            }
        });
    }

    /**
     * 路线添加
     **/
    private String routename;

    private void saveCommonRoute() {
        // The dialog's content is set on its window before show(), and its attributes are changed
        // afterwards so the window sits at the bottom edge.
        final Dialog dialog = new Dialog(this, R.style.Common_Dialog);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_dialog_route, null);
        dialog.getWindow().setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmParam = window.getAttributes();
        wmParam.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wmParam);
        Button btn_save = (Button) view.findViewById(R.id.btn_save_oId);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_calcel_oId);
        final EditText et = (EditText) view.findViewById(R.id.et_routeNameId);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Trimmed, then every comma removed: " Home, Office " becomes "Home Office". An
                // empty name is still sent.
                routename = et.getText().toString().trim();
                routename = routename.replace(",", "");
                Log.i("info", routename);
                Toast.makeText(getApplicationContext(), "正在处理路线信息，请稍后", Toast.LENGTH_LONG).show();
                //设置参数
                RequestParams params = addRouteRequestParams();
                addRoute(params);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only an answer with code 100 counts as success.
     */
    private void addRoute(RequestParams params) {
        hUtils.send(HttpRequest.HttpMethod.POST, Contracts.ADD_ROUTE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A reply that is not JSON lands in the catch below and is only logged, with
                    // no message to the user.
                    if (new JSONObject(responseInfo.result).optInt("code") == 100) {
                        ToastUtil.showMessage(getApplicationContext(), "路线添加成功");
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), "路线添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showMessage(getApplicationContext(), "路线添加失败");
            }

        });
    }

    /**
     * Builds the save-route request from the current address list; before the detail reply arrives
     * that list is empty and is sent as "[]".
     */
    private RequestParams addRouteRequestParams() {
        RequestParams params = new RequestParams();
        //json化发送数据
        params.addQueryStringParameter("addrs", JSON.toJSONString(addresData) + "");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("userid", userid);
        params.addQueryStringParameter("name", routename);
        return params;
    }

    /**
     * 获取司机信息,显示司机地图以及信息
     */
    private void obtainDriverOrMapInfos() {
        // The state text is set even when the order has no driver; everything after is skipped
        // then, leaving drivervo null so the call button shows its no-driver message.
        tv_orderStateCh.setText(orderList.getStatename());
        //获取司机信息
        drivervo = orderList.getDrivervo();
        if (drivervo != null) {
            ImgCacheUtils.displayImg(getApplicationContext(), imgDriver, drivervo.getPhoto());
            tv_driverName.setText(drivervo.getName() + "");
            //显示司机评分
            if (drivervo.getOrderscore() == 0) {
                tv_driverScore.setVisibility(View.VISIBLE);
                ratingBarDriver.setVisibility(View.GONE);
            } else {
                tv_driverScore.setVisibility(View.GONE);
                ratingBarDriver.setVisibility(View.VISIBLE);
                ratingBarDriver.setRating((float) drivervo.getOrderscore());
            }
            // For ordercou 12 the first line reads "近30天服务12次" with the plate number on the next
            // line.
            tv_driverCount.setText("近30天服务" + drivervo.getOrdercou() + "次  \n" + drivervo.getPlatenum());
            //司机地图
            String lng = drivervo.getLng();
            String lat = drivervo.getLat();
            // parseDouble throws on null or non-numeric text, and the surrounding onSuccess
            // catches only JSONException.
            double longtitude = Double.parseDouble(lng);
            double latitude = Double.parseDouble(lat);
            //传入司机地图
            LatLng latLng = new LatLng(latitude, longtitude);
            // Centres the map on the driver at an absolute zoom of 16, replacing the relative zoom
            // set in onCreate.
            bdMap.setMapStatus(MapStatusUpdateFactory.newMapStatus((new MapStatus.Builder().target(latLng).zoom(16f)).build()));
        }
    }
}
