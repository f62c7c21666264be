/** Stand-in for the Google Play billing helper (stubs/): no store is reached; it answers unpaid unless a test calls IabHelper.setTestPurchaseResult(true). */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Outcome of a billing call: response 0 means success. */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// The message is kept as given; the real helper's IabResult appends the response
		// description.
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult(" + response + ", " + message + ")";
	}
}
