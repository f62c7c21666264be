/*
 * Receives one third-party login outcome: a success flag, user id and token.
 */
package com.peldevik.reflex.tools;

/** The result of a third-party login: success, the user id and a token. */
public interface ILoginCallBack {
	void loginResult(boolean success, String userId, String token);
}
