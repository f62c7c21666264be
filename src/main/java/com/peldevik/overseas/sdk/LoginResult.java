/*
 * Carries the seven values of a login in final fields fixed by the constructor; the callbacks
 * receive it, and LoginActivity passes null instead when the user quits.
 */
package com.peldevik.overseas.sdk;

/** What the game gets from a successful login. */
public class LoginResult {
	public final String userId;
	public final String account;
	public final String token;
	public final int state;
	public final String resultFlag;
	public final String cacheValue;
	public final String extraInfo;

	public LoginResult(String userId, String account, String token, int state, String resultFlag,
			String cacheValue, String extraInfo) {
		this.userId = userId;
		this.account = account;
		this.token = token;
		this.state = state;
		this.resultFlag = resultFlag;
		this.cacheValue = cacheValue;
		this.extraInfo = extraInfo;
	}
}
