/** Stand-in for the LINE SDK's LineLoginApi (stubs/): only the members this project calls. */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * getLoginIntent builds the login request; getLoginResultFromIntent reads the result Intent, whose
 * extras are EXTRA_RESPONSE_CODE (a LineApiResponseCode name), EXTRA_USER_ID, EXTRA_ACCESS_TOKEN and
 * EXTRA_ERROR_MESSAGE.
 */
public final class LineLoginApi {
	public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_RESPONSE_CODE = "response_code";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_ERROR_MESSAGE = "error_message";

	private LineLoginApi() {
	}

	public static Intent getLoginIntent(Context context, String channelId) {
		if (context == null || channelId == null || channelId.isEmpty()) {
			throw new IllegalArgumentException("context and channelId must be given");
		}
		// This names an action in the caller's package, while the LINE SDK's Intent opens its own
		// authentication activity.
		return new Intent(ACTION_LOGIN).setPackage(context.getPackageName()).putExtra(EXTRA_CHANNEL_ID, channelId);
	}

	public static LineLoginResult getLoginResultFromIntent(Intent intent) {
		if (intent == null) {
			return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Callback intent is null");
		}
		// Plain string extras let a test build any outcome; the LINE SDK reads a result object its
		// activity put in the Intent.
		LineApiResponseCode code = parseCode(intent.getStringExtra(EXTRA_RESPONSE_CODE));
		String message = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
		if (code == LineApiResponseCode.SUCCESS) {
			String userId = intent.getStringExtra(EXTRA_USER_ID);
			String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
			if (userId != null && accessToken != null) {
				return LineLoginResult.success(userId, accessToken);
			}
			return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Success without user id or access token");
		}
		if (message == null) {
			message = code == LineApiResponseCode.CANCEL ? "Login canceled" : "Login failed";
		}
		return LineLoginResult.error(code, message);
	}

	/** A missing or unknown name gives INTERNAL_ERROR. */
	private static LineApiResponseCode parseCode(String name) {
		if (name != null) {
			for (LineApiResponseCode code : LineApiResponseCode.values()) {
				if (code.name().equals(name)) {
					return code;
				}
			}
		}
		return LineApiResponseCode.INTERNAL_ERROR;
	}
}
