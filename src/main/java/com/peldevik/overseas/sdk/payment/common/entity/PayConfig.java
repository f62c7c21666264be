/*
 * Holds the pay list's description text, read through its only getter.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/** Settings of the pay list. */
public class PayConfig {
	private String payDescription;

	public String getPayDescription() {
		return payDescription;
	}
}
