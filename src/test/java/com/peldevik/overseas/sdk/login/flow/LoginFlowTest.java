package com.peldevik.overseas.sdk.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.stub.VendorServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoginFlowTest extends SdkTestBase {
	/** Records what the game's callback gets. */
	static class Calls implements ILoginCallback {
		/**
		 * A list rather than one value, so a test can see both whether callbacks came and how
		 * many.
		 */
		final List<Integer> codes = new ArrayList<Integer>();
		String message;
		LoginResult result;

		@Override
		public void callback(int code, String message, LoginResult loginResult) {
			codes.add(code);
			this.message = message;
			this.result = loginResult;
		}
	}

	private Calls login() throws InterruptedException {
		final Calls calls = new Calls();
		LoginManager.getInstance().login(game, calls);
		// Waits for the first callback; a flow that never calls back fails here after ten seconds.
		assertTrue(waitFor(() -> !calls.codes.isEmpty()));
		return calls;
	}

	@Test
	public void newDeviceLogsInSilentlyThenReplaysTheSavedAccount() throws Exception {
		Calls calls = login();
		assertEquals(0, (int) calls.codes.get(0));
		// A first login sends one init and one silent login, and the server's VK app id is stored
		// in LoginConstants.
		assertEquals(1, server.received("init").size());
		assertEquals(1, server.received("login/silent").size());
		assertEquals(VendorServer.VK_APP_ID, LoginConstants.vkAppId);
		String account = calls.result.account;
		// The silent login creates an account whose name starts with u, and reports state 1.
		assertTrue(account.startsWith("u"));
		assertEquals(1, calls.result.state);

		// A second login replays the saved account as an email login, with no new silent login.
		calls = login();
		assertEquals(0, (int) calls.codes.get(0));
		assertEquals(account, calls.result.account);
		JSONObject sent = server.received("login").get(0).getJSONObject("e");
		assertEquals(account, sent.getString("account"));
		assertEquals(LoginConstants.LOGIN_TYPE_EMAIL, sent.getInt("loginType"));
		assertEquals(1, server.received("login/silent").size());
	}

	@Test
	public void wrongSavedPasswordAndNoNetworkCallBackFailure() throws Exception {
		// Saves an account whose password the server will reject.
		LoginCache.save(game, "hero", "wrong-pass", "1", "");
		DeviceInfoUtil.saveLoginType(game, LoginConstants.LOGIN_TYPE_EMAIL);
		server.addAccount("hero", "secret1", "hero@example.com");
		Calls calls = login();
		assertEquals(-1, (int) calls.codes.get(0));
		assertEquals("Wrong account or password", calls.message);
		// A failed saved login reports -1 with the server's message and opens no page.
		assertEquals(null, shadowOf(game).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login fails before any init is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = server.received("init").size();
		calls = new Calls();
		LoginManager.getInstance().login(game, calls);
		// Checked without waiting: no network gives -1 on the calling thread.
		assertEquals(-1, (int) calls.codes.get(0));
		assertEquals(game.getString(ResUtil.getStringId(game,
				"cmge_no_netwrok_connected")), calls.message);
		assertEquals(before, server.received("init").size());
	}

	@Test
	public void loginButtonStartsAtOnceOnlyWithASavedAccount() throws Exception {
		Button button = new Button(game);
		Calls calls = new Calls();
		// With no saved account, setup only wires the button: nothing is called back or sent until
		// it is clicked.
		LoginManager.getInstance().setupLoginButton(game, button, false, calls);
		assertTrue(calls.codes.isEmpty());
		assertTrue(server.received("init").isEmpty());
		button.performClick();
		assertTrue(waitFor(() -> !calls.codes.isEmpty()));
		assertEquals(0, (int) calls.codes.get(0));

		Calls again = new Calls();
		// Once the first click has saved an account, setup logs in at once without a click,
		// sending a second init.
		LoginManager.getInstance().setupLoginButton(game, new Button(game), false, again);
		assertTrue(waitFor(() -> !again.codes.isEmpty()));
		assertEquals(0, (int) again.codes.get(0));
		assertEquals(2, server.received("init").size());
	}

	@Test
	public void verifyAccountSendsTheCredentials() throws Exception {
		LoginController.getInstance().verifyAccount(game, "hero", "secret1");
		assertTrue(waitFor(() -> !server.received("verify").isEmpty()));
		JSONObject sent = server.received("verify").get(0).getJSONObject("e");
		assertEquals("hero", sent.getString("account"));
		assertEquals("secret1", sent.getString("password"));
		// Like every request body, it also carries the a object.
		assertNotNull(server.received("verify").get(0).getJSONObject("a"));
	}
}
