/*
 * Starts Baidu location tracking when the process starts and keeps the latest position both in
 * public fields and in SPUtils preferences. It also keeps a list of the activities that register
 * themselves, so exit can finish them all and stop the process.
 */
package cn.dalsaren.android.client;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import cn.dalsaren.android.client.utils.SPUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * x holds the longitude and y the latitude of the last fix, both set in the location callback.
	 */
	public double x,y;
	public LocationClient locClient;
	/**
	 * Activities added by addActivity, kept in order with duplicates; nothing here removes them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static MyApplication instance;
	
	@Override
	public void onCreate() {

		super.onCreate();
		// Each start uses the located city; a city the user picks ("2") holds for the rest of the run.
		SPUtils.saveInfos(getApplicationContext(), "cityFlag", "1");
		
		SDKInitializer.initialize(getApplicationContext());

		/***
		 * 定位
		 */
		locClient = new LocationClient(this);
		// The listener runs for each fix; a null location leaves all stored values unchanged.
		locClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (null != location) {
					x = location.getLongitude();
					y = location.getLatitude();

					SPUtils.setLocate(getApplicationContext(), "x", x + "");
					SPUtils.setLocate(getApplicationContext(), "y", y + "");
					SPUtils.saveInfos(getApplicationContext(), "city",
							location.getCity());
					
					// The city code is written only when it is non-empty, so a fix without one
					// keeps the bdcityid stored before.
					if (!TextUtils.isEmpty(location.getCityCode())) {
						SPUtils.saveInfos(getApplicationContext(), "bdcityid",
								location.getCityCode() + "");
					}

					SPUtils.saveInfos(getApplicationContext(), "district",
							location.getDistrict());
				}
			}
		});

		LocationClientOption option = new LocationClientOption();
		// 设置定位器为高精度模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		option.setOpenGps(true);
		// Coordinates come in bd09ll, and the 5000 ms scan span asks for a new fix about every
		// five seconds after start.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locClient.setLocOption(option);
		locClient.start();

	}
	
	/**
	 * Returns the object in the static field, creating one with new on the first call.
	 */
	public static MyApplication getInstance() {
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到容器中  
    public void addActivity(Activity activity) {  
        activityList.add(activity);  
    }  
  
    // 遍历所有Activity并finish  
    public void exit() {  
        // Finishes each registered activity in turn, then System.exit(0) ends the process.
        for (Activity activity : activityList) {  
            activity.finish();  
        }  
        System.exit(0);  
    }  
	
	
}
