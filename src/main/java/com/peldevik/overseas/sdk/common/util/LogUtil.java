/*
 * log writes String.valueOf at debug level, so a null prints as "null"; logText writes at info
 * level.
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Log;

/** The SDK's log. */
public class LogUtil {
	private static final String TAG = "CmgeSdk";

	public static void log(Object o) {
		Log.d(TAG, String.valueOf(o));
	}

	public static void logText(String text) {
		Log.i(TAG, text);
	}
}
