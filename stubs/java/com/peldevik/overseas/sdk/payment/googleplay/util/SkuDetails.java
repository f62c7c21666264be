/** Stand-in for the Google Play billing helper (stubs/): no store is reached; it answers unpaid unless a test calls IabHelper.setTestPurchaseResult(true). */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Product listing; the stand-in never has any to offer. */
public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "SkuDetails(" + sku + ")";
	}
}
