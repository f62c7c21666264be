/** Stand-in for Twitter Kit's TwitterLoginButton (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * A click starts the login with startActivityForResult(REQUEST_CODE); the result Intent, passed to
 * onActivityResult, carries EXTRA_USER_ID, EXTRA_SCREEN_NAME, EXTRA_TOKEN and EXTRA_TOKEN_SECRET.
 */
public class TwitterLoginButton extends Button {
	public static final int REQUEST_CODE = 140;
	public static final String ACTION_LOGIN = "com.twitter.sdk.android.core.identity.LOGIN";
	public static final String EXTRA_CONSUMER_KEY = "consumer_key";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_SCREEN_NAME = "screen_name";
	public static final String EXTRA_TOKEN = "tk";
	public static final String EXTRA_TOKEN_SECRET = "ts";

	/** getLongExtra's default: a missing or non-long user id counts as a failed login. */
	private static final long NO_USER_ID = Long.MIN_VALUE;

	private final Activity activity;
	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context) {
		super(context);
		activity = context instanceof Activity ? (Activity) context : null;
		setOnClickListener(v -> startLogin());
	}

	public void setCallback(Callback<TwitterSession> callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Callback cannot be null");
		}
		this.callback = callback;
	}

	private void startLogin() {
		TwitterConfig config = Twitter.getConfig();
		// With no Activity, or while it is finishing, this stub reports failure to the callback,
		// where Twitter Kit logs or throws IllegalStateException instead.
		if (activity == null || activity.isFinishing() || config == null || config.getTwitterAuthConfig() == null) {
			fail("Cannot start Twitter login: no Activity or Twitter is not initialized");
			return;
		}
		Intent intent = new Intent(ACTION_LOGIN)
				.putExtra(EXTRA_CONSUMER_KEY, config.getTwitterAuthConfig().getConsumerKey());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null
				|| data.getLongExtra(EXTRA_USER_ID, NO_USER_ID) == NO_USER_ID
				|| data.getStringExtra(EXTRA_SCREEN_NAME) == null || data.getStringExtra(EXTRA_TOKEN) == null
				|| data.getStringExtra(EXTRA_TOKEN_SECRET) == null) {
			fail("Authorization failed, request was canceled or returned no session.");
			return;
		}
		// The session keeps only the user id, while Twitter Kit's session also holds the token,
		// secret and screen name checked above.
		TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, NO_USER_ID));
		TwitterCore.getInstance().getSessionManager().setActiveSession(session);
		if (callback != null) {
			callback.success(new Result<>(session));
		}
	}

	private void fail(String message) {
		if (callback != null) {
			callback.failure(new TwitterException(message));
		}
	}
}
