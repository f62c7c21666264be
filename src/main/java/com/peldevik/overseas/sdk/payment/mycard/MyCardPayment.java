/*
 * Opens a web pay page for whatever payment id and name the caller passes, pushing a CmgeWebView
 * with a matching PayItem onto the PayActivity given at construction.
 */
package com.peldevik.overseas.sdk.payment.mycard;

import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.payment.common.views.CmgeWebView;

/** A MyCard-type web payment: opens the pay page of the chosen payment id. */
public class MyCardPayment {
	private final PayActivity activity;
	private final PayInfo payInfo;

	public MyCardPayment(PayActivity activity, PayInfo payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	public void pay(int paymentId, String paymentName, String extra) {
		// Each call builds a new view and PayItem, so several ways can share one MyCardPayment.
		activity.pushView(new CmgeWebView(activity, payInfo, CmgeWebView.VIEW_TYPE, new PayItem(paymentId, paymentName)));
	}
}
