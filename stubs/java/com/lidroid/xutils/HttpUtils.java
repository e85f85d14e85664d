// Stand-in for the xUtils 2 library: HttpUtils sends a request on a background thread and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, so a request cannot be cancelled, whereas xUtils returns a handler for
	 * that.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					StringBuilder u = new StringBuilder(url);
					if (params != null) {
						String cs = params.getCharset();
						for (String[] p : params.getQueryStringParams()) {
							char last = u.charAt(u.length() - 1);
							if (u.indexOf("?") < 0) u.append('?');
							else if (last != '?' && last != '&') u.append('&');
							u.append(URLEncoder.encode(p[0], cs)).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], cs));
						}
					}
					HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					c.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						c.setDoOutput(true);
						c.getOutputStream().close();
					}
					int code = c.getResponseCode();
					if (code < 200 || code > 299) throw new HttpException(code + " " + c.getResponseMessage());
					final String body = new String(read(c.getInputStream()), "UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}
}
