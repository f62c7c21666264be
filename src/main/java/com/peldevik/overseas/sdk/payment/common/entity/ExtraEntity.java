/*
 * Carries the per-request fields that LoginService fills for each call, and converts to and from
 * JSON through the JsonSerializable methods, each field under its own name.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.data.EntityJson;
import com.peldevik.overseas.sdk.common.data.JsonSerializable;

import org.json.JSONObject;

/** The per-call fields of a request: account, password, login type, token, email, new password, ad status. */
public class ExtraEntity implements JsonSerializable {
	public String account;
	public String password;
	public int loginType;
	public String token;
	public String email;
	public String newPassword;
	public int adShowStatus;
	public int adClickStatus;

	@Override
	public JSONObject buildJson() {
		// All eight keys are passed to EntityJson.of on every call, set or not; ints left unset
		// are 0.
		return EntityJson.of("account", account, "password", password, "loginType", loginType, "token", token,
				"email", email, "newPassword", newPassword, "adShowStatus", adShowStatus, "adClickStatus", adClickStatus);
	}

	@Override
	public String getShortName() {
		return "e";
	}

	@Override
	public void parseJson(JSONObject jo) {
		// Missing keys read back as empty strings or 0, not null.
		account = jo.optString("account");
		password = jo.optString("password");
		loginType = jo.optInt("loginType");
		token = jo.optString("token");
		email = jo.optString("email");
		newPassword = jo.optString("newPassword");
		adShowStatus = jo.optInt("adShowStatus");
		adClickStatus = jo.optInt("adClickStatus");
	}
}
