/*
 * Holds the parsed answer of LoginService.loginSilently: the common response fields plus a data
 * object with the new account's credentials and extra strings.
 */
package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.data.BaseResponse;

/** The answer to a silent login: the new account and its password. */
public class AuthResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public String account;
		public String password;
		public String resultFlag;
		public String cacheValue;
		public String extraInfo;
	}
}
