/** Stand-in for Twitter Kit's SessionManager (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

/** Holds the active session in memory; null until a login sets one. */
public class SessionManager<T> {
	/**
	 * The session is held in memory only; in Twitter Kit SessionManager is an interface with
	 * persisted implementations.
	 */
	private volatile T activeSession;

	public T getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(T session) {
		if (session == null) {
			throw new IllegalArgumentException("Session must not be null!");
		}
		activeSession = session;
	}
}
