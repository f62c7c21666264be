/*
 * Lazily created, synchronized singleton. onGameQuit gets the LoginService on the calling thread,
 * starts a new thread for reportQuit and returns at once, so the caller never learns the report's
 * outcome.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;

import com.peldevik.overseas.sdk.login.flow.LoginService;

/** Reports the game's quit to the server, off the main thread. */
public class CmgeSdkManager {
	private static CmgeSdkManager instance;

	public static synchronized CmgeSdkManager getInstance() {
		if (instance == null) {
			instance = new CmgeSdkManager();
		}
		return instance;
	}

	public void onGameQuit(Activity activity) {
		final LoginService service = LoginService.getInstance(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.reportQuit();
			}
		}).start();
	}
}
