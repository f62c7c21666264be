/** Stand-in for the Google Play billing helper (stubs/): no store is reached; it answers unpaid unless a test calls IabHelper.setTestPurchaseResult(true). */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** A purchase made through the stand-in's test switch. */
public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String token;
	private final String originalJson;

	/**
	 * The real Purchase parses these from the purchase JSON with a signature.
	 */
	Purchase(String sku, String developerPayload, String token, String originalJson) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.token = token;
		this.originalJson = originalJson;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	@Override
	public String toString() {
		return "Purchase(" + originalJson + ")";
	}
}
