/** Stand-in for the LINE SDK's LineAccessToken (stubs/): only the members this project calls. */
package com.linecorp.linesdk;

public class LineAccessToken {
	private final String accessToken;

	public LineAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
