/*
 * Builds its layout in code: a close button, an image and a text, in that order, in one vertical
 * LinearLayout. The close button and a cancel, such as back, report a display, while a click on
 * the image reports a click. report is the single way out: it dismisses the dialog and then tells
 * the listener, and the reported flag lets only the first of these events through.
 */
package com.peldevik.ad.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ad: its image and text. A click on the image reports a click; closing reports a display.
 * Each dialog reports once, then dismisses.
 */
public class AdDialog extends Dialog {
	public enum ShowState {
		ADVERTISEMENT_CLICK_SUCCESS, ADVERTISEMENT_DISPLAY_SUCCESS
	}

	public interface StateListener {
		void onStateChanged(ShowState showState);
	}

	private final StateListener listener;
	/**
	 * Once true, later clicks or a cancel do nothing, so the listener hears exactly one state for
	 * each dialog.
	 */
	private boolean reported = false;
	public final ImageView imageView;
	public final Button closeButton;

	public AdDialog(Activity activity, StateListener listener, Bitmap bitmap, String text) {
		super(activity);
		this.listener = listener;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		closeButton = new Button(activity);
		closeButton.setText("X");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(ShowState.ADVERTISEMENT_DISPLAY_SUCCESS);
			}
		});
		imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(ShowState.ADVERTISEMENT_CLICK_SUCCESS);
			}
		});
		TextView textView = new TextView(activity);
		textView.setText(text);
		layout.addView(closeButton);
		layout.addView(imageView);
		layout.addView(textView);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				report(ShowState.ADVERTISEMENT_DISPLAY_SUCCESS);
			}
		});
	}

	private void report(ShowState state) {
		if (!reported) {
			reported = true;
			// The dialog is dismissed before the listener runs, so a listener that opens a new
			// dialog finds this one already gone.
			dismiss();
			listener.onStateChanged(state);
		}
	}
}
