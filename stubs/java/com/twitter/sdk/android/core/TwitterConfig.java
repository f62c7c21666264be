/** Stand-in for Twitter Kit's TwitterConfig (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
	private final Context context;
	private final Logger logger;
	private final TwitterAuthConfig twitterAuthConfig;
	private final boolean debug;

	private TwitterConfig(Builder builder) {
		context = builder.context;
		logger = builder.logger;
		twitterAuthConfig = builder.twitterAuthConfig;
		debug = builder.debug;
	}

	public Context getContext() {
		return context;
	}

	public Logger getLogger() {
		return logger;
	}

	public TwitterAuthConfig getTwitterAuthConfig() {
		return twitterAuthConfig;
	}

	public boolean isDebug() {
		return debug;
	}

	public static class Builder {
		private final Context context;
		private Logger logger;
		private TwitterAuthConfig twitterAuthConfig;
		private boolean debug;

		public Builder(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null.");
			}
			this.context = context;
		}

		public Builder logger(Logger logger) {
			// Null is accepted here; Twitter Kit's builder rejects a null logger or auth config
			// with IllegalArgumentException.
			this.logger = logger;
			return this;
		}

		public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
			this.twitterAuthConfig = authConfig;
			return this;
		}

		public Builder debug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public TwitterConfig build() {
			return new TwitterConfig(this);
		}
	}
}
