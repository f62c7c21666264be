/*
 * Shows a one-button alert with the bound-email message, using string resources looked up by name.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.peldevik.overseas.sdk.utils.ResUtil;

/** Tells the user that the account already has a bound email. */
public class EmailBoundDialog {
	public static void show(Activity activity) {
		// With a null listener, the button just dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage(ResUtil.getStringId(activity, "cmge_m_email_bound_tip"))
				.setPositiveButton(ResUtil.getStringId(activity, "cmge_confirm"), null).show();
	}
}
