// Stand-in for the xUtils 2 library: BitmapUtils loads an image by URL through memory and disk caches and shows it on a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(32);
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();
	private final File diskCacheDir;
	private boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;
	private Bitmap.Config bitmapConfig;

	public BitmapUtils(Context context, String diskCachePath) {
		diskCacheDir = new File(diskCachePath);
	}

	/**
	 * The size is ignored: each display call starts its own thread instead of using a sized pool
	 * as xUtils does.
	 */
	public BitmapUtils configThreadPoolSize(int size) {
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	/**
	 * The expiry is ignored: disk files here never expire, unlike in xUtils.
	 */
	public BitmapUtils configDefaultCacheExpiry(long expiry) {
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public void display(final View view, final String url) {
		if (url == null || url.length() == 0) return;
		PENDING.put(view, url);
		Bitmap cached = memoryCacheEnabled ? MEMORY.get(url) : null;
		if (cached != null) {
			show(view, url, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
					File file = new File(diskCacheDir, name);
					boolean onDisk = diskCacheEnabled && file.isFile();
					byte[] data = HttpUtils.read(onDisk ? new FileInputStream(file) : new URL(url).openStream());
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inPreferredConfig = bitmapConfig;
					final Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
					if (b == null) return;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (memoryCacheEnabled) MEMORY.put(url, b);
							show(view, url, b);
						}
					});
					if (diskCacheEnabled && !onDisk) {
						diskCacheDir.mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
				} catch (Exception ignored) {
				}
			}
		}.start();
	}

	private static void show(View view, String url, Bitmap b) {
		if (!url.equals(PENDING.get(view))) return;
		PENDING.remove(view);
		if (view instanceof ImageView) ((ImageView) view).setImageBitmap(b);
		else view.setBackground(new BitmapDrawable(view.getResources(), b));
	}
}
