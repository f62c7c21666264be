/** Stand-in for Twitter Kit's TwitterException (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TwitterException(String detailMessage) {
		super(detailMessage);
	}
}
