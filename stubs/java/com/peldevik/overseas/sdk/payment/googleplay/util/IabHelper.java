/** Stand-in for the Google Play billing helper (stubs/): no store is reached; it answers unpaid unless a test calls IabHelper.setTestPurchaseResult(true). */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers every call at once, on the caller's thread; nothing is delivered after dispose(). */
public class IabHelper {
	private static final String TAG = "IabHelper(stand-in)";
	private static volatile boolean testPay = false;
	private static int tokenCount = 0;

	private boolean debug = false;
	private boolean disposed = false;
	private int flowRequestCode = -1;

	public interface SetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/** Test switch: true makes launchPurchaseFlow succeed; default false (unpaid). */
	public static void setTestPurchaseResult(boolean pay) {
		testPay = pay;
	}

	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(SetupFinishedListener listener) {
		log("setup");
		// After dispose the listener is silently skipped, where the real helper throws
		// IllegalStateException for use after dispose.
		if (!disposed) {
			listener.onIabSetupFinished(new IabResult(0, "Setup successful (stand-in)"));
		}
	}

	public void queryInventoryAsync(QueryInventoryListener listener) throws IabAsyncInProgressException {
		log("query inventory");
		if (!disposed) {
			listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful"), new Inventory());
		}
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String developerPayload) throws IabAsyncInProgressException {
		log("purchase " + sku + ", pay=" + testPay);
		if (disposed) {
			return;
		}
		// The request code is kept only so handleActivityResult can claim the result once. The
		// listener hears the outcome before this method returns, while the real helper opens the
		// store's buy screen and reports from handleActivityResult.
		flowRequestCode = requestCode;
		if (!testPay) {
			listener.onIabPurchaseFinished(new IabResult(6, "Purchase failed: no store here"), null);
			return;
		}
		String token = "tok." + nextToken();
		JSONObject json = new JSONObject();
		try {
			json.put("productId", sku);
			json.put("developerPayload", developerPayload);
			json.put("purchaseToken", token);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onIabPurchaseFinished(new IabResult(0, "OK"),
				new Purchase(sku, developerPayload, token, json.toString()));
	}

	public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws IabAsyncInProgressException {
		log("consume " + purchase);
		if (!disposed) {
			listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume"));
		}
	}

	/** True only for the request code of a launched flow; the flow has already been answered. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (disposed || flowRequestCode == -1 || requestCode != flowRequestCode) {
			return false;
		}
		flowRequestCode = -1;
		return true;
	}

	public void dispose() {
		disposed = true;
	}

	private static synchronized int nextToken() {
		return ++tokenCount;
	}

	private void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
