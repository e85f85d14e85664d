/*
 * Loads an image from a URL into a view through xUtils BitmapUtils, with both memory and disk
 * caching. The disk cache goes under "/dalsaren" on external storage.
 */
package cn.dalsaren.android.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片的缓存
 */
public class ImgCacheUtils {
	public static void displayImg(Context c,View v,String url){
		BitmapUtils bUtils = new BitmapUtils(c,Environment.getExternalStorageDirectory() + "/dalsaren");
		bUtils.configThreadPoolSize(5);
		bUtils.configDiskCacheEnabled(true);
		bUtils.configMemoryCacheEnabled(true);
		// The expiry is in milliseconds: 8 * 1024 * 1024 = 8388608 ms, about 2.3 hours.
		bUtils.configDefaultCacheExpiry(8 * 1024 * 1024);
		bUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		bUtils.display(v,url);
	}
}
