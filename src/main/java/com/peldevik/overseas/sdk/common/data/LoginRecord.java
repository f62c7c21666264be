/*
 * Mutable holder whose three fields LoginPrefs.saveLoginRecord writes one by one into the login
 * preferences.
 */
package com.peldevik.overseas.sdk.common.data;

/** The last login: user id, account and token. */
public class LoginRecord {
	public String userId;
	public String account;
	public String token;

	public LoginRecord(String userId, String account, String token) {
		this.userId = userId;
		this.account = account;
		this.token = token;
	}
}
