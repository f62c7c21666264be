package com.peldevik.overseas.sdk;

/** The game's login callback: 0 success, -1 failure, -2 the user quit. */
public interface ILoginCallback {
	/**
	 * LoginActivity passes a null loginResult together with -2 when the user leaves.
	 */
	void callback(int code, String message, LoginResult loginResult);
}
