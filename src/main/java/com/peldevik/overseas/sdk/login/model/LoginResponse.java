/*
 * Holds the parsed answer of LoginService.login: the common response fields, a data object with
 * state and extra strings, and the session info.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.data.SessionInfo;

/** The answer to a login. */
public class LoginResponse extends BaseResponse {
	public Data data;
	public SessionInfo sessionInfo;

	public static class Data {
		public int state;
		public String resultFlag;
		public String cacheValue;
		public String extraInfo;
	}
}
