/*
 * Plain pay channel record, id and name, as listed in the pay list's methods.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/** A pay channel as the pay list names it. */
public class PayMethod {
	public int paymentId;
	public String paymentName;
}
