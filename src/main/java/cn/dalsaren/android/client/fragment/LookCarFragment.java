/*
 * Runs the car-rental home tab. Once the activity exists it picks a city (the located one or the
 * last saved one) and requests the init data for it. A successful reply fills the car-type list,
 * stores the city's id, service phone and work time in SPUtils, and builds an advert ViewPager
 * with one ImageView per advert, a row of page dots and a background thread that turns pages every
 * two seconds. Picking a city in CitySwitchActivity, or tapping the no-network layout, repeats the
 * request. Car-type clicks go to the order screen when logged in, or to login otherwise.
 */
package cn.dalsaren.android.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.activity.ADInfosActivity;
import cn.dalsaren.android.client.activity.CitySwitchActivity;
import cn.dalsaren.android.client.activity.LoginActivity;
import cn.dalsaren.android.client.activity.PerfectOrderInfosActivity;
import cn.dalsaren.android.client.adapter.LookCarAdapter;
import cn.dalsaren.android.client.bean.AdvertEntity;
import cn.dalsaren.android.client.bean.CartypeEntity;
import cn.dalsaren.android.client.bean.CityEntity;
import cn.dalsaren.android.client.bean.InitDatas;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.ImgCacheUtils;
import cn.dalsaren.android.client.utils.LoadingDialog;
import cn.dalsaren.android.client.utils.NetworkUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  租车界面
 */
public class LookCarFragment extends Fragment{
	
	@ViewInject(R.id.tv_cityzcId)
	private TextView tv_cityName;
	@ViewInject(R.id.tv_serverCountzcId)
	private TextView tv_serverCount;
	@ViewInject(R.id.navLayout_zcId)
	private LinearLayout navLayout;
	@ViewInject(R.id.viewPager_zcId)
	private ViewPager viewPager;
	@ViewInject(R.id.img_PhoneId)
	private ImageButton img_Phone;
	@ViewInject(R.id.ll_noNetId)
	private LinearLayout ll_noNet;
	@ViewInject(R.id.fl_advertsId)
	private FrameLayout fl_adverts;
	@ViewInject(R.id.lv_zcId)
	private ListView listView;
	@ViewInject(R.id.ll_zcId)
	private LinearLayout ll_zc;
	
	/**
	 * Created once in onCreate and shared by every request this fragment sends.
	 */
	private HttpUtils hUtils;
	/**存放市场活动图片*/
	private List<ImageView> views;
	/**在主线程中切换广告图片*/
	private Handler handler = new Handler();
	/**切换广告图片的线程*/
	private Thread loopThread;
	/**
	 * Backing list handed to the adapter; it is refilled in place so the adapter keeps the same
	 * reference.
	 */
	private List<CartypeEntity> datas;
	/**
	 * Last successful init reply; null until the first code 100 response, and read by the city
	 * switch, advert clicks and list item clicks.
	 */
	private InitDatas initDatas;
	private LookCarAdapter adapter;
	private String cityName;
	/**
	 * 0 means no city id is known, so obtainRequestParams sends only the city name.
	 */
	private int cityid = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hUtils = new HttpUtils();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_zc, null);
		ViewUtils.inject(this, view);
		
		// Records "0" under "frg" each time the view is built; MineFragment writes "3" under the
		// same key.
		SPUtils.saveInfos(getActivity(), "frg", "0");
		
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/**cityFlag 为1时使用定位获取的城市，否则使用上次保存的城市*/
		if(SPUtils.getInfos(getActivity(), "cityFlag").equals("1")){
			cityName = SPUtils.getInfos(getActivity(), "city");//定位获取的当前城市
			// Copies the located name to "cityname" so the else branch can reuse it later.
			SPUtils.saveInfos(getActivity(), "cityname", cityName);
			
			if(TextUtils.isEmpty(cityName))
				ToastUtil.showMessage(getActivity(), "定位失败，请检查您的网络或GPS是否打开");
		}else{
			cityName = SPUtils.getInfos(getActivity(), "cityname");
		}
		tv_cityName.setText(cityName);
		
		// The adapter starts with an empty list; downloadDatas fills it when the reply arrives.
		datas = new ArrayList<CartypeEntity>();
		adapter = new LookCarAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
		
		downloadDatas(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the advert rotation; its loop returns when interrupted during sleep.
		if(loopThread != null) loopThread.interrupt();
	}
	
	/**
	 * 获取网络初始化的数据
	 * @param isDel true 刷新数据时，上一次的数据先清除
	 */
	private void downloadDatas(final boolean isDel){
		
		// The network check only swaps which layout is visible; the request below is still sent
		// either way.
		boolean isNet = NetworkUtils.checkNetwork(getActivity());
		if(isNet){
			ll_zc.setVisibility(View.VISIBLE);
			ll_noNet.setVisibility(View.GONE);
		}else{
			ll_zc.setVisibility(View.GONE);
			ll_noNet.setVisibility(View.VISIBLE);
		}
		// The dialog is dismissed on every path of both callbacks below, including parse
		// exceptions.
		LoadingDialog.setLoadingDialog(getActivity());
		RequestParams params = obtainRequestParams();
		hUtils.send(HttpRequest.HttpMethod.GET, Contracts.INIT, params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						try {
							
							JSONObject obj = new JSONObject(responseInfo.result);
							// Code 102 retries with cityid 1 and a fixed city name; since 102 is
							// not 100, the else branch below also runs and shows the server
							// message.
							if(obj.optInt("code") == 102){
								cityid = 1;
								cityName = "北京";
								downloadDatas(true);
							}
							if(obj.optInt("code") == 100){
								initDatas = JSON.parseObject(obj.getJSONObject("value").toString(), InitDatas.class);
								tv_serverCount.setVisibility(View.VISIBLE);
								
								//获取服务电话,以及工作服务时间
								for(CityEntity cityE : initDatas.getCitys()){
									if(TextUtils.equals(cityName, cityE.getName())){
										SPUtils.saveInfos(getActivity(), "cityid", cityE.getId()+"");
										SPUtils.saveInfos(getActivity(), "servicephone", cityE.getServicephone());
										SPUtils.saveInfos(getActivity(), "worktime", cityE.getWorktime());
										
									}
								}
								
								if(initDatas != null){
									
									// isDel true replaces the list; false appends the new car
									// types after the old ones.
									if(isDel)	datas.clear();
									datas.addAll(initDatas.getCartypes());
									adapter.notifyDataSetChanged();
									tv_serverCount.setText(initDatas.getServicetimes());
									
									if(initDatas.getAdverts() != null){
										// The ImageViews are rebuilt on each load in advert order,
										// so loadImgs and the pager click handler can index views
										// and adverts by the same position.
										views = new ArrayList<ImageView>();
										fl_adverts.setVisibility(View.VISIBLE);
										
										if(isDel) views.clear();
										for(AdvertEntity advert:initDatas.getAdverts()){
											
											//使用自定义的显示图片的工具类
											ImageView imgView = new ImageView(getActivity());
											imgView.setTag(advert.getPic());
											imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
											views.add(imgView);
	
										}
										// A fresh adapter is set because the views list was just
										// replaced.
										viewPager.setAdapter(new MyPagerAdapter());
										viewPager.setOnPageChangeListener(new MyPagerListener());
										loadImgs();
										
										// Restarts the rotation and rebuilds the dots so both
										// match the new advert count.
										loopImgs();
										initNav(true);
									}
								}
								
								
							}else{
								ToastUtil.showMessage(getActivity(), obj.optString("message"));
									
							}
							
							LoadingDialog.dismissDialog();
							
						} catch (Exception e) {
							e.printStackTrace();
							LoadingDialog.dismissDialog();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(getActivity(), "未请求到数据，请检查您的网络是否打开");
						LoadingDialog.dismissDialog();
					}
		});
	}

	/**	 
	 * 设置加入到请求队列中的参数
	 * @return
	 */
	private RequestParams obtainRequestParams() {
		
		//清除上一次定位到城市的信息
		SPUtils.clearSharedData(getActivity(), "cityid");
		
		// A non-empty stored id overrides the field; otherwise the current value is kept, e.g. 1
		// after a 102 reply or the id chosen in CitySwitchActivity.
		String id = SPUtils.getInfos(getActivity(), "cityid");
		if(!TextUtils.isEmpty(id)) cityid = Integer.parseInt(id);
		
		TelephonyManager telManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		String sysversion = Build.VERSION.RELEASE;
		String ua = Build.MODEL.replace(" ", "");// 获取手机型号，去除空格
		
		RequestParams params = new RequestParams("UTF-8");
		
			// With an id, both id and name are sent; without one, only the name is sent.
			if( cityid != 0){//根据cityid查询城市的数据
				params.addQueryStringParameter("cityid", cityid+"");
				params.addQueryStringParameter("cityname", cityName);
			}else{//根据定位查询默认城市的数据
				params.addQueryStringParameter("cityname", cityName);
			}
			params.addQueryStringParameter("imei", imei);
			params.addQueryStringParameter("ua", ua);
			params.addQueryStringParameter("version", "1.0");
			params.addQueryStringParameter("channel", "2");
			params.addQueryStringParameter("sysversion", sysversion);
			params.addQueryStringParameter("platform", "2");
			params.addQueryStringParameter("clientid", "1");
			// Sends the current time in milliseconds as "eswu", so every request URL differs.
			params.addQueryStringParameter("eswu", System.currentTimeMillis()+"");
			
		return params;
	}

	/**
	 * 图片切换
	 */
	protected void loopImgs() {
    	// Interrupting the old thread first keeps a refresh from leaving two threads driving the
    	// pager.
    	if(loopThread != null) loopThread.interrupt();
    	loopThread = new Thread(){
        	public void run() {
        		int i =0;
    			while(true){
    				try {
    					// Trace with 3 images: each pass sleeps 2 s, then posts the current i
    					// before advancing it, so the pages go 0,1,2,0,… and the first post shows
    					// page 0 again.
    					Thread.sleep(2000);
    				} catch (InterruptedException e) {
    					return;
    				}
    				final int index = i;
    				i++;
    				if(i>=views.size()){
    					i=0;
    				}
    				// The loop runs off the main thread, so the page change is posted to the
    				// handler.
    				handler.post(new Runnable() {
						
						@Override
						public void run() {
							viewPager.setCurrentItem(index);
						}
					});
    			}
    		};
    	};
    	loopThread.start();
	}
	/**
	 * 根据图片的地址下载图片，并更新到不同的imageView中
	 */
	protected void loadImgs() {
		int i=0;
		
		// i walks views in step with the adverts; this relies on views having been built from this
		// same list in the same order.
		for(AdvertEntity adver:initDatas.getAdverts()){
			
			//自定义工具类显示图片
			ImgCacheUtils.displayImg(getActivity(), views.get(i), adver.getPic());
			i++;
		}

	}
	/**
	 * 初始化导航栏
	 */
	protected void initNav(boolean isDel) {
		
		// With isDel, the old dots are removed first, so the dot count equals views.size().
		if(isDel) navLayout.removeAllViews();
		
		for(int i=0;i<views.size();i++){
			
			ImageView navImg = new ImageView(getActivity());
			// Dot 0 starts highlighted because the pager opens on page 0; onPageSelected moves the
			// highlight later.
			if(i==0){
				navImg.setImageResource(R.drawable.lunbo1);
			}else{
				navImg.setImageResource(R.drawable.lunbo2);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			navLayout.addView(navImg,params);
			// The tag holds the dot's index, which the click handler reads back to jump to that
			// page.
			navImg.setTag(i);
			navImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					viewPager.setCurrentItem(position);
				}
			});
		}
		
	}
	/**ViewPager的适配器*/
	class MyPagerAdapter extends PagerAdapter{
	
		@Override
		public int getCount() {
			return views.size();
		}
	
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The prebuilt view itself is added and returned as the key, so isViewFromObject
			// compares identity and destroyItem removes the same view.
			container.addView(views.get(position));
			final int curPosition = position;
			views.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//需要根据广告的类型，跳转到不同的Activity\H5页面
					Intent addIntent = new Intent(getActivity(), ADInfosActivity.class);
					// Only adverts of type 1 open ADInfosActivity with their url; a click on any
					// other type does nothing.
					if(initDatas.getAdverts().get(curPosition).getType()==1){
						addIntent.putExtra("adurl", initDatas.getAdverts().get(curPosition).getUrl());
						startActivity(addIntent);
					}
				}
			});
			return views.get(position);
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

	}
	/**ViewPager的监听器*/
	class MyPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixel) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Highlights the dot whose index equals the page; this assumes initNav made exactly
			// one dot per page.
			for(int i=0;i<navLayout.getChildCount();i++){
				ImageView imgView = (ImageView) navLayout.getChildAt(i);
				if(i==position){
					imgView.setImageResource(R.drawable.lunbo1);
				}else{
					imgView.setImageResource(R.drawable.lunbo2);
				}
			}
			
		}
	}
	
	/**
	 * 1、地址、服务活动
	 * 2、拨打电话
	 * 3、无网界面的刷新
	 * @param v
	 */
	@OnClick({R.id.tv_cityzcId,R.id.img_PhoneId,R.id.ll_noNetId})
	public void citySwitch(View v){
		
		switch (v.getId()) {
		case R.id.tv_cityzcId:
			Intent intent = new Intent(getActivity(),	CitySwitchActivity.class);	
			// The city list and flag 0 are attached only after a successful load; before that the
			// activity opens without extras.
			if(initDatas != null){//注意：1、传入的城市参数不为null
								 intent.putExtra("cityData", (Serializable) initDatas.getCitys());
								 intent.putExtra("flag", 0);//区分不同界面直接跳转到城市切换界面的标志
			}				 
			// Request code 100 is the one onActivityResult handles to reload for the new city.
			startActivityForResult(intent, 100);
			break;
		case R.id.img_PhoneId:
					 String cPhone = SPUtils.getInfos(getActivity(), "servicephone");
					 // ACTION_CALL dials directly, using the number saved when the city data
					 // loaded.
					 Intent intentP = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cPhone));
					 startActivity(intentP);
			break;
		case R.id.ll_noNetId:
					 downloadDatas(true);
			break;
			
		default:
			break;
		}
		
	}

	/**
	 *	 界面切换功能
	 *	 1、切换城市后，重新加载数据 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==100 && resultCode==Activity.RESULT_OK){
			// cityid is now non-zero, so the reload below sends both the id and the name.
			cityid = data.getExtras().getInt("cityid");
			cityName = data.getExtras().getString("cityName");
			tv_cityName.setText(cityName);
			
			//存储 用户切换后的城市信息：flag 区分数据是定位\还是切换过来的
			SPUtils.saveInfos(getActivity(), "cityFlag", "2");
			SPUtils.saveInfos(getActivity(), "city", cityName);
			SPUtils.saveInfos(getActivity(), "cityname", cityName);
			SPUtils.saveInfos(getActivity(), "cityid", cityid+"");
			
			downloadDatas(true);// 根据前面选中的城市和城市id，进行加载数据：
			
		}
	}
	/**
	 * 点击item时，1、判断是否登录 2、传入cartypeid
	 */
	@OnItemClick(R.id.lv_zcId)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		boolean isLogin = SPUtils.getLoginState(getActivity());
		if(isLogin){
			Intent intent = new Intent(getActivity(), PerfectOrderInfosActivity.class);
			// position indexes the last reply's cartypes, which is the order the adapter shows
			// when that load replaced datas.
			intent.putExtra("carId", initDatas.getCartypes().get(position).getId());
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Request code 101 has no branch in onActivityResult, so returning from login changes
			// nothing here.
			startActivityForResult(intent, 101);
		}
		
	}


}
