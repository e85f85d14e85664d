/*
 * Loading dialog held in a single static instance. setLoadingDialog builds a new dialog for the
 * given context and shows it, replacing the previous reference, and dismissDialog closes whichever
 * dialog was created last. The frame animation starts when the dialog window gains focus.
 */
package cn.dalsaren.android.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import cn.dalsaren.android.client.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	private static LoadingDialog loadingDialog=null;

	public static LoadingDialog createDialod(Context context) {
		loadingDialog = new LoadingDialog(context, R.style.Common_Dialog);
		loadingDialog.setContentView(R.layout.activity_loading_dialog);
		loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (loadingDialog!=null) {
			ImageView iv = (ImageView) loadingDialog.findViewById(R.id.img_loadingId);
			// The image's background must be an AnimationDrawable or this cast fails.
			AnimationDrawable ad = (AnimationDrawable)iv.getBackground();
			ad.start();	
		}
	}

	public static void setLoadingDialog(Context cx) {
		loadingDialog = createDialod(cx);
		loadingDialog.show();
	}

	public static void dismissDialog() {
		// Throws NullPointerException if setLoadingDialog has not run first.
		loadingDialog.dismiss();
	}
}
