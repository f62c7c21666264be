/*
 * showLoading builds, shows and returns a ProgressDialog that back can cancel but a touch outside
 * cannot, and showProgressDialog makes the same call. dismiss does nothing for null or for a
 * dialog that is already hidden, so callers can call it on every path.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/** The loading dialog: cancelable, and the listener hears a cancel. */
public class DialogHelper {
	public static Dialog showLoading(Activity activity, DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}

	public static Dialog showProgressDialog(Activity activity, DialogInterface.OnCancelListener listener) {
		return showLoading(activity, listener);
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
