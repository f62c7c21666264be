/*
 * Has a single method with no arguments and no result; GameExample passes a lambda that sets its
 * result.
 */
package com.peldevik.overseas.sdk;

/** Called when the game may quit. */
public interface ICmgeGameQuitCallBack {
	void callback();
}
