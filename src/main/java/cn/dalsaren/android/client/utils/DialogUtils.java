/*
 * Shows a two-button dialog. The save button dismisses it and finishes the given activity, while
 * the cancel button only dismisses it and leaves the activity running.
 */
package cn.dalsaren.android.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.dalsaren.android.client.R;

/**
 * 返回时确认是否放弃填写
 */
public class DialogUtils {
	public static void showDialog(Context context, final Activity activity) {
		// The dialog is tied to activity, while context only supplies the inflater; callers may
		// pass the same object for both.
		final Dialog dialog = new Dialog(activity, R.style.Common_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog, null);
		dialog.setContentView(view);
		view.findViewById(R.id.btn_save_dId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissed before finish so the dialog is not left attached to a window that is
				// being torn down.
				dialog.dismiss();
				activity.finish();
			}
		});
		view.findViewById(R.id.btn_calcel_dId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
