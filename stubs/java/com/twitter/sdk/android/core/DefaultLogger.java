/** Stand-in for Twitter Kit's DefaultLogger (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

/**
 * This logs nothing, while Twitter Kit's DefaultLogger writes through android.util.Log.
 */
public class DefaultLogger implements Logger {
	private final int logLevel;

	/** logLevel is an android.util.Log level such as Log.DEBUG. */
	public DefaultLogger(int logLevel) {
		this.logLevel = logLevel;
	}

	public int getLogLevel() {
		return logLevel;
	}
}
