/** Stand-in for Twitter Kit's TwitterSession (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

public class TwitterSession {
	private final long userId;

	/**
	 * Takes only an id, unlike Twitter Kit's token-and-name constructor.
	 */
	public TwitterSession(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}
}
