/*
 * Submits a pay record together with its order off the caller's thread. The constructor looks up
 * the LoginService singleton for the activity, and run hands both stored objects to its
 * submitPayRecord.
 */
package com.peldevik.overseas.sdk.payment.common.task;

import android.app.Activity;

import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.payment.common.entity.OrderEntity;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;

/** Sends a pay record with its order to the server, on its own thread. */
public class OrderSubmitTask extends Thread {
	private final LoginService service;
	private final OrderEntity order;
	private final PayRecord record;

	public OrderSubmitTask(Activity activity, OrderEntity order, PayRecord record) {
		// The service is fetched at construction, on the calling thread, so run needs only the
		// three stored fields.
		this.service = LoginService.getInstance(activity);
		this.order = order;
		this.record = record;
	}

	@Override
	public void run() {
		service.submitPayRecord(order, record);
	}
}
