/*
 * Keeps one email-login account in a private SharedPreferences file; save overwrites all four
 * keys, and load rebuilds an AccountInfo from the name and password only.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountInfo;

/** The last email-type account: name, password, user id and cache value. */
public class LoginCache {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_login_cache", Context.MODE_PRIVATE);
	}

	/** Null when nothing is cached. */
	public static AccountInfo load(Context context) {
		SharedPreferences p = prefs(context);
		// The account key alone decides whether a cache exists; if the password key is missing, it
		// loads as an empty string.
		if (!p.contains("account")) {
			return null;
		}
		return new AccountInfo(p.getString("account", ""), p.getString("password", ""), 0,
				LoginConstants.LOGIN_TYPE_EMAIL);
	}

	public static void save(Context context, String account, String password, String userId, String cacheValue) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// load right after this sees the new values.
		prefs(context).edit().putString("account", account).putString("password", password)
				.putString("userId", userId).putString("cacheValue", cacheValue).apply();
	}
}
