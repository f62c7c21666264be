/*
 * Validates email and password input; each check returns the VALID marker or a localized error
 * message for the caller to show.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.content.Context;

import com.peldevik.overseas.sdk.utils.ResUtil;

/** Checks login input: VALID, or the error text to show. */
public class InputValidator {
	public static final String VALID = "VALID";

	public static String checkEmail(String email, Context context) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return context.getString(ResUtil.getStringId(context, "cmge_email_invalid"));
		}
		return VALID;
	}

	/** 6 to 20 characters. */
	public static String checkPassword(String password, Context context) {
		// Bounds are inclusive: 5 characters fail, 6 and 20 pass, 21 fails; length counts UTF-16
		// units, and null fails too.
		if (password == null || password.length() < 6 || password.length() > 20) {
			return context.getString(ResUtil.getStringId(context, "cmge_password_invalid"));
		}
		return VALID;
	}
}
