/*
 * Plain result record that PayActivity hands to CmgePayListener.onPayFinish.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/** A payment's result: status 0 success, -1 failure. */
public class PayCallbackInfo {
	public int statusCode;
	public String desc;
	public String feePointId;
}
