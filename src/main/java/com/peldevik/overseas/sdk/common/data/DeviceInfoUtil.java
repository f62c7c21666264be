/*
 * Reads and writes the cmge_device shared preferences, which hold the last login type and the
 * guest account; writes use apply, so they are saved asynchronously.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Device-side login state: the last login type and the device (guest) account. */
public class DeviceInfoUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_device", Context.MODE_PRIVATE);
	}

	/** 0 when no login type is saved. */
	public static int getLoginType(Context context) {
		return prefs(context).getInt("loginType", 0);
	}

	public static void saveLoginType(Context context, int loginType) {
		prefs(context).edit().putInt("loginType", loginType).apply();
	}

	public static String getDeviceAccount(Context context) {
		// Empty when unset, in which case LoginActivity falls back to the device id.
		return prefs(context).getString("deviceAccount", "");
	}

	public static void saveDeviceAccount(Context context, String account) {
		prefs(context).edit().putString("deviceAccount", account).apply();
	}

	/** Integer.MIN_VALUE when the key is absent. */
	public static int getInt(Context context, String key) {
		// The sentinel tells an absent key apart from a stored 0, so callers must treat MIN_VALUE
		// as missing.
		return prefs(context).getInt(key, Integer.MIN_VALUE);
	}
}
