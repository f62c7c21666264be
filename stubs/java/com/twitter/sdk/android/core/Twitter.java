/** Stand-in for Twitter Kit's Twitter (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

/** Keeps the config from the last initialize call. */
public class Twitter {
	private static volatile TwitterConfig config;

	private Twitter() {
	}

	public static void initialize(TwitterConfig twitterConfig) {
		if (twitterConfig == null) {
			throw new IllegalArgumentException("TwitterConfig must not be null.");
		}
		config = twitterConfig;
	}

	/** The config from initialize, or null if Twitter was never initialized. */
	public static TwitterConfig getConfig() {
		return config;
	}
}
