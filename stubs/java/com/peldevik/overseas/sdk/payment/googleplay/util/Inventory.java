/** Stand-in for the Google Play billing helper (stubs/): no store is reached; it answers unpaid unless a test calls IabHelper.setTestPurchaseResult(true). */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Owned items and listings; the stand-in's inventory is always empty. */
public class Inventory {
	Inventory() {
	}

	/** Returns null: nothing is listed. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	/** Returns null: nothing is owned. */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
