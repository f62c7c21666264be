/*
 * Builds a non-cancelable dialog in code: a vertical layout holding the message, rendered from
 * HTML, above one confirm button whose click goes to the caller's listener.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;

/** Shows a payment's error (HTML text) with one button. */
public class PayDialog extends Dialog {
	public PayDialog(Activity activity, String message, View.OnClickListener listener) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText(Html.fromHtml(message));
		Button button = new Button(activity);
		// The label is the string resource named cmge_confirm, looked up by name through ResUtil.
		button.setText(ResUtil.getStringId(activity, "cmge_confirm"));
		button.setOnClickListener(listener);
		layout.addView(text);
		layout.addView(button);
		setContentView(layout);
		// Back presses and outside touches do not close the dialog, so it stays until code such as
		// the listener dismisses it.
		setCancelable(false);
	}
}
