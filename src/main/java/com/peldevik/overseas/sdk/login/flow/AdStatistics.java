/*
 * Sends ad show and click statuses to the server through LoginService.reportAd, starting a new
 * background thread for each call; the enum supplies the 0 and 1 codes.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.app.Activity;

/** Reports how an ad went (shown, clicked) to the server, off the main thread. */
public class AdStatistics {
	public enum AdStatus {
		ADVERTISMENT_STATUS_FAIL(0), ADVERTISMENT_STATUS_SUCCESS(1);

		private final int value;

		AdStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static void report(Activity activity, final int showStatus, final int clickStatus) {
		// Fetched on the calling thread, so the new thread holds only the service and the two
		// ints, never the activity.
		final LoginService service = LoginService.getInstance(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.reportAd(showStatus, clickStatus);
			}
		}).start();
	}
}
