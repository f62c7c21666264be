/** Stand-in for Twitter Kit's TwitterCore (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

public class TwitterCore {
	private static final TwitterCore INSTANCE = new TwitterCore();

	private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

	private TwitterCore() {
	}

	/**
	 * Never throws, unlike Twitter Kit before Twitter.initialize.
	 */
	public static TwitterCore getInstance() {
		return INSTANCE;
	}

	public SessionManager<TwitterSession> getSessionManager() {
		return sessionManager;
	}
}
