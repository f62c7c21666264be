/*
 * Holds one payment entry of the pay list: an id, a name, and a rebate title that the constructor
 * leaves null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/** One payment way of the pay list. */
public class PayItem {
	private int paymentId;
	private String paymentName;
	private String rebateTitle;

	public PayItem(int paymentId, String paymentName) {
		this.paymentId = paymentId;
		this.paymentName = paymentName;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getRebateTitle() {
		return rebateTitle;
	}
}
