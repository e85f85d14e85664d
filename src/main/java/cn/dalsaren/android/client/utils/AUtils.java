/*
 * Runs an HTTP GET on a new thread and passes the full response body to a Callback on the thread
 * that owns handler. The body is read in 10 KB chunks, and the caller is asked after each chunk
 * whether to stop. A non-200 status, a cancellation or any exception ends the thread without
 * calling response.
 */
package cn.dalsaren.android.client.utils;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

import android.os.Handler;

/**
 * 异步请求
 * 
 */
public class AUtils {

	/**
	 * Bound to the looper of whichever thread first initializes this class, and response runs
	 * there.
	 */
	public static Handler handler = new Handler();

	/**
	 * 异步请求GET
	 * 
	 * @param url
	 *            地址
	 * @param callback 请求结果
	 */
	public static void doGet(final String url, final Callback callback) {
		if (callback == null)
			throw new RuntimeException("AUtils.Callback is not null!");
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(url);

				try {
					HttpResponse resp = client.execute(get);

					if (resp.getStatusLine().getStatusCode() != 200)
						return;

					ByteArrayBuffer bytesBuffer = new ByteArrayBuffer(0);

					InputStream is = resp.getEntity().getContent();

					byte[] buffer = new byte[1024 * 10];

					int len = 0;

					while ((len = is.read(buffer)) != -1) {
						bytesBuffer.append(buffer, 0, len);

						// Checked after each chunk, so a cancelled download stops with no
						// callback.
						if (callback.isCancelled(url))
							return;
					}

					final byte[] bytes = bytesBuffer.toByteArray();

					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.response(url, bytes);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit path, including the early returns.
					client.getConnectionManager().shutdown();
				}

			}
		}.start();
	}

	public static abstract interface Callback {
		public abstract void response(String url, byte[] resp);

		public abstract boolean isCancelled(String url);
	}
}
