/*
 * Asks the server whether a newer version exists and offers it in a dialog. If the user accepts,
 * it downloads the package to external storage while a progress dialog shows the percentage, then
 * hands the file to the installer. checkUpdate sends the current version name; a reply with code
 * 100 opens the version dialog. Other replies and failures only toast when isAuto is false. The
 * download runs on a separate thread and posts every UI change through a main-looper handler. The
 * dialog field is reused: the progress dialog replaces the version dialog once the download
 * starts.
 */
package cn.dalsaren.android.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalsaren.android.client.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：isAuto 为 true 时（启动时自动检查）只在有新版本时提示
 */
public class UpdateManager {
	private Context context;
	private boolean isAuto;
	private Dialog dialog;
	private ProgressBar progressBar;
	private TextView tv_progress;
	/**
	 * Bound to the main looper so the download thread can post view updates to the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, boolean isAuto) {
		this.context = context;
		this.isAuto = isAuto;
	}

	public void checkUpdate() {
		// Stays empty if the package lookup fails, and the request is still sent with the empty
		// value.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first placeholder of the upgrade URL is filled with 2 and the second with the
		// version name.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, String.format(Contracts.USER_UPGRADE, "2", versionName),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// optInt gives 0 when code is missing, so such a reply is handled like
							// "no newer version".
							if (obj.optInt("code") == 100) {
								showVersionDialog(obj.getJSONObject("value"));
							} else if (!isAuto) {
								ToastUtil.showMessage(context, "已是最新版本");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is silent for automatic checks and toasts only for
						// manual ones.
						if (!isAuto) {
							ToastUtil.showMessage(context, "检查更新失败");
						}
					}
				});
	}

	private void showVersionDialog(JSONObject value) {
		// Read before the dialog is built so the update button can pass it on; a missing url
		// yields an empty string.
		final String url = value.optString("url");
		dialog = new Dialog(context, R.style.Common_Dialog);
		dialog.setContentView(R.layout.activity_dialog_version);
		((TextView) dialog.findViewById(R.id.tv_versionNameId)).setText("最新版本：" + value.optString("version"));
		((TextView) dialog.findViewById(R.id.tv_softSizeId)).setText("大小：" + value.optString("size"));
		((TextView) dialog.findViewById(R.id.tv_softContentId)).setText(value.optString("content"));
		dialog.findViewById(R.id.btn_delayUpdateId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_updateId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissed first, because download reassigns the dialog field to the new progress
				// dialog.
				dialog.dismiss();
				download(url);
			}
		});
		dialog.show();
	}

	private void download(final String url) {
		dialog = new Dialog(context, R.style.Common_Dialog);
		dialog.setContentView(R.layout.activity_dialog_version_progress);
		// Taps outside cannot close the progress dialog; the back key is not blocked here.
		dialog.setCanceledOnTouchOutside(false);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBarId);
		tv_progress = (TextView) dialog.findViewById(R.id.tv_progressId);
		// Progress is shown as a percentage from 0 to 100.
		progressBar.setMax(100);
		dialog.show();
		new Thread() {
			public void run() {
				// Always the same file in the external storage root, so each download overwrites
				// the previous one.
				final File file = new File(Environment.getExternalStorageDirectory(), "dalsaren.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length; the progress then stays at 0
					// until the download ends.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long count = 0;
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						// count is a long, so count * 100 does not overflow for large files. For
						// example, 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50.
						final int progress = length > 0 ? (int) (count * 100 / length) : 0;
						// Each chunk posts its own runnable holding a final copy of progress,
						// since views may only be changed on the main thread.
						handler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(progress);
								tv_progress.setText(progress + "%");
							}
						});
					}
					fos.close();
					is.close();
					// Posted only after both streams close, so the installer opens a completely
					// written file.
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The package-archive MIME type makes this view intent resolve to an
							// installer.
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while connecting, reading or writing closes the progress dialog
					// and shows a toast.
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							ToastUtil.showMessage(context, "下载失败");
						}
					});
				}
			}
		}.start();
	}
}
