package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountInfo;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.common.util.LoginPrefs;
import com.peldevik.overseas.sdk.login.views.AutoLoginView;
import com.peldevik.overseas.sdk.login.flow.LoginController;
import com.peldevik.overseas.sdk.login.flow.LoginManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LoginActivityTest extends SdkTestBase {
	/**
	 * Starts at 9 so that any change shows a callback came; the lambda stores every code the SDK
	 * reports.
	 */
	int code = 9;
	ILoginCallback cb = (c, m, r) -> code = c;

	LoginActivity page() {
		// getNextStartedActivity also removes the intent it returns, so each call builds the page
		// that was started next.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(game.getApplication()).getNextStartedActivity())
				.setup().get();
	}

	static void type(Activity a, String id, String text) {
		((EditText) a.findViewById(ResUtil.getId(a, id))).setText(text);
	}

	static void click(Activity a, String id) {
		a.findViewById(ResUtil.getId(a, id)).performClick();
	}

	@Test
	public void emailLoginThenAutoLoginPopup() throws Exception {
		server.addAccount("hero", "secret1", "hero@x.com");
		LoginManager.getInstance().openLogin(game, cb);
		LoginActivity a = page();
		click(a, "cmge_login_bt");
		// An empty email is rejected locally with a toast, and no login request is sent.
		assertEquals(a.getString(ResUtil.getStringId(a, "cmge_email_invalid")), ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("login").isEmpty());
		type(a, "cmge_login_email", "hero@x.com");
		type(a, "cmge_login_password", "wrong12");
		click(a, "cmge_login_bt");
		// The server's error message appears as a toast, and the page stays open.
		assertTrue(waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		type(a, "cmge_login_password", "secret1");
		click(a, "cmge_login_bt");
		// The right password gives code 0 and closes the page.
		assertTrue(waitFor(() -> code == 0 && a.isFinishing()));

		LoginPrefs.setAutoLogin(game, true);
		// With auto-login on and a saved account, start shows a popup naming that account.
		LoginActivity.start(game, true, cb, false, false);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(ResUtil.getId(a, "cmge_popuwind_title"))).getText().toString()
				.contains("hero@x.com"));
		// The popup's button dismisses it and starts the page; backing out of that page reports -2
		// to the game.
		d.findViewById(ResUtil.getId(a, "cmge_login_popuwind_bt")).performClick();
		assertFalse(d.isShowing());
		page().onBackPressed();
		assertEquals(-2, code);

		LoginActivity.start(game, true, cb, false, false);
		// Left alone for three seconds, the popup logs in by itself through login/auto.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(waitFor(() -> code == 0));
		assertEquals(1, server.received("login/auto").size());
		// Three login requests in all: the two typed attempts and one more made during the popup
		// rounds.
		assertEquals(3, server.received("login").size());
	}

	@Test
	public void failureReopensPageThenGuestLogin() throws Exception {
		// Started with these arguments, the page ignores back and stays open.
		LoginActivity.start(game, false, cb, true, false);
		LoginActivity forced = page();
		forced.onBackPressed();
		assertFalse(forced.isFinishing());
		// A failed email login reopens the page instead of reporting, so the code stays at 9.
		LoginController.getInstance().login(game, "no@x.com", "secret1", true, LoginConstants.LOGIN_TYPE_EMAIL, cb);
		assertTrue(waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null));
		assertEquals(9, code);
		// The Android id set here becomes the guest account below.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		click(page(), "cmge_login_guest_bt");
		assertTrue(waitFor(() -> code == 0));
		// The saved account is the device id, stored with the guest login type.
		AccountInfo saved = LoginController.getInstance().getSavedAccount(game);
		assertEquals("dev-1", saved.account);
		assertEquals(LoginConstants.LOGIN_TYPE_GUEST, saved.loginType);
	}

	/** After auto-login, a VK account without token or a guest without account opens the page and sends no login. */
	@Test
	public void autoLoginWithoutCredentialsOnlyOpensThePage() throws Exception {
		// An empty password with LOGIN_TYPE_VK still succeeds and leaves a saved VK account.
		LoginController.getInstance().login(game, "vk-1", "", false, LoginConstants.LOGIN_TYPE_VK, cb);
		assertTrue(waitFor(() -> code == 0));
		LoginPrefs.setAutoLogin(game, true);
		LoginActivity.start(game, true, cb, false, false);
		// After the popup's three-second wait, auto-login opens the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null));
		// Takes that intent off the queue, so the next check sees only the page opened by the
		// guest case.
		shadowOf(game.getApplication()).getNextStartedActivity();

		// Saves an empty guest account on the device for the second case.
		DeviceInfoUtil.saveDeviceAccount(game, "");
		DeviceInfoUtil.saveLoginType(game, LoginConstants.LOGIN_TYPE_GUEST);
		// The view is built directly, without the page, for an account with an empty name.
		new AutoLoginView(game, new Dialog(game), new AccountInfo("", "", 0, LoginConstants.LOGIN_TYPE_GUEST), cb,
				LoginConstants.LOGIN_TYPE_GUEST, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null));
		CountDownLatch tasksDone = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs tasks in the order they were queued, so when the latch
		// opens, every request queued earlier has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
		assertTrue(tasksDone.await(10, TimeUnit.SECONDS));
		// The two login/auto requests come from the two cases; the single login request is the VK
		// login at the start, so neither case sent a login.
		assertEquals(2, server.received("login/auto").size());
		assertEquals(1, server.received("login").size());
	}
}
