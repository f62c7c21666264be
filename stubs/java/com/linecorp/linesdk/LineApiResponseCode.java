/** Stand-in for the LINE SDK's LineApiResponseCode (stubs/): only the members this project calls. */
package com.linecorp.linesdk;

/**
 * There are fewer codes than in the LINE SDK, which also has NETWORK_ERROR and SERVER_ERROR.
 */
public enum LineApiResponseCode {
	SUCCESS,
	CANCEL,
	AUTHENTICATION_AGENT_ERROR,
	INTERNAL_ERROR
}
