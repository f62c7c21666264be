/** Stand-in for the LINE SDK's LineLoginResult (stubs/): only the members this project calls. */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/** A success carries a profile and a credential; any other code carries only the error. */
public class LineLoginResult {
	private final LineApiResponseCode responseCode;
	private final LineProfile lineProfile;
	private final LineCredential lineCredential;
	private final LineApiError errorData;

	private LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile,
			LineCredential lineCredential, LineApiError errorData) {
		this.responseCode = responseCode;
		this.lineProfile = lineProfile;
		this.lineCredential = lineCredential;
		this.errorData = errorData;
	}

	static LineLoginResult success(String userId, String accessToken) {
		return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId),
				new LineCredential(new LineAccessToken(accessToken)), new LineApiError(null));
	}

	static LineLoginResult error(LineApiResponseCode responseCode, String message) {
		return new LineLoginResult(responseCode, null, null, new LineApiError(message));
	}

	public LineApiResponseCode getResponseCode() {
		return responseCode;
	}

	public LineProfile getLineProfile() {
		return lineProfile;
	}

	public LineCredential getLineCredential() {
		return lineCredential;
	}

	public LineApiError getErrorData() {
		return errorData;
	}
}
