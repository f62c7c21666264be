/*
 * Keeps the logged-in account in the cmge_account shared preferences. saveAccount copies six
 * fields from a login answer's data object, and each getter reads one back, empty when it is
 * unset. getSession takes no Context and instead uses the static appContext, which init sets and
 * saveAccount calls, so it returns empty until one of them has run in the process.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** The logged-in account, stored from a successful login answer. */
public class AccountUtil {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_account", Context.MODE_PRIVATE);
	}

	/** Stores the "data" object of a successful login answer. */
	public static void saveAccount(Context context, JSONObject data) {
		init(context);
		// optString gives an empty string for a missing key, so a partial answer replaces the
		// older stored values with empty ones.
		prefs(context).edit().putString("userId", data.optString("userId"))
				.putString("displayId", data.optString("displayId")).putString("account", data.optString("account"))
				.putString("token", data.optString("token")).putString("session", data.optString("session"))
				.putString("email", data.optString("email")).apply();
	}

	public static void setBoundEmail(Context context, String email) {
		prefs(context).edit().putString("email", email).apply();
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("userId", "");
	}

	public static String getDisplayId(Context context) {
		return prefs(context).getString("displayId", "");
	}

	public static String getAccountName(Context context) {
		return prefs(context).getString("account", "");
	}

	public static String getSessionToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static String getBoundEmail(Context context) {
		return prefs(context).getString("email", "");
	}

	public static String getSession() {
		return appContext == null ? "" : prefs(appContext).getString("session", "");
	}
}
