/*
 * Starts the DageDa web payment by pushing a new CmgeWebView onto the current PayActivity, built
 * from the pay info and a PayItem with payment id 61.
 */
package com.peldevik.overseas.sdk.payment.dageda;

import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.payment.common.views.CmgeWebView;

/** The DageDa web payment (payment id 61). */
public class DageDaPayment {
	public static final int PAYMENT_ID = 61;
	private PayActivity activity;
	private final PayInfo payInfo;

	public DageDaPayment(PayActivity activity, PayInfo payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	/**
	 * Re-points the payment at another PayActivity, so a later pay pushes its view onto that one.
	 */
	public void setActivity(PayActivity activity) {
		this.activity = activity;
	}

	public void pay() {
		// Each call builds a fresh view, so calling pay twice pushes two views.
		activity.pushView(new CmgeWebView(activity, payInfo, CmgeWebView.VIEW_TYPE, new PayItem(PAYMENT_ID, "DageDa")));
	}
}
