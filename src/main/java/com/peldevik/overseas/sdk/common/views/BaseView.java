/*
 * Gives each page a vertical LinearLayout. The layout constructor inflates with attachToRoot true,
 * so the layout's views become this view's own children, ready for a BaseActivity's pushView.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** A page of a BaseActivity: a vertical layout that inflates its layout into itself and hears its clicks. */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {
	public BaseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public BaseView(Context context, int layoutId) {
		this(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	/** Shows the progress bar above the web view, both in this view. */
	public void bindProgressBar(ProgressBar progressBar, WebView webView) {
		// Added in this order, after any inflated children, the bar sits above the web view.
		addView(progressBar);
		addView(webView);
	}
}
