/*
 * Keeps login state in the cmge_login_prefs shared preferences; LoginActivity.start reads the
 * autoLogin flag to choose between the popup and the page.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.data.LoginRecord;

/** Login preferences: the auto-login flag (off by default) and the last login record. */
public class LoginPrefs {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_login_prefs", Context.MODE_PRIVATE);
	}

	public static boolean isAutoLogin(Context context) {
		return prefs(context).getBoolean("autoLogin", false);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		prefs(context).edit().putBoolean("autoLogin", autoLogin).apply();
	}

	public static void saveLoginRecord(Context context, LoginRecord record) {
		// Written with apply, so the save is asynchronous, and a null field removes its key
		// instead of storing a value.
		prefs(context).edit().putString("userId", record.userId).putString("account", record.account)
				.putString("token", record.token).apply();
	}
}
