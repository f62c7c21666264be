package com.peldevik.overseas.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.util.ConfigManager;
import com.peldevik.overseas.sdk.login.flow.LoginController;
import com.peldevik.overseas.sdk.login.flow.LoginManager;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.login.flow.RequestBuilder;
import com.peldevik.stub.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Each test: fresh SDK singletons, the stand-in server on a free port, and a plain game Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected VendorServer server;
	protected Activity game;

	/**
	 * Read once per test, in startSdk, when the server is started.
	 */
	protected boolean withAd() {
		return false;
	}

	@Before
	public void startSdk() throws Exception {
		// Sets each class's private static instance field to null, so objects left by an earlier
		// test are not reused through it.
		for (Class<?> c : new Class<?>[] { LoginService.class, RequestBuilder.class, LoginController.class,
				LoginManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		LoginConstants.adUrl = "";
		LoginConstants.adText = "";
		LoginConstants.loggedIn = false;
		// Port 0 lets the server take a free port; getUrl then gives the address the config is
		// pointed at.
		server = VendorServer.start(0, withAd());
		ConfigManager.getInstance().setServerUrl(server.getUrl());
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		// Sleeping lets server and worker threads make progress; idling the main looper runs the
		// callbacks they posted to it.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more, so a condition that turns true on the last pass still counts.
		return condition.getAsBoolean();
	}
}
