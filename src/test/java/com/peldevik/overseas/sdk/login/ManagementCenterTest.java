/*
 * Robolectric tests of the account management page. Each test logs in through LoginController,
 * builds ManagementCenterActivity, and works its views by resource name. They check that a guest
 * can bind an email and turn on auto-login, and that an email account can change its password and
 * then log in again.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.util.LoginPrefs;
import com.peldevik.overseas.sdk.login.flow.LoginController;
import com.peldevik.overseas.sdk.login.flow.LoginManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ManagementCenterTest extends SdkTestBase {
	/**
	 * Starts at 9 so that a 0 can only come from the login callback.
	 */
	int code = 9;
	ManagementCenterActivity mc;

	void login(String account, String password, int type) throws Exception {
		LoginController.getInstance().login(game, account, password, false, type, (c, m, r) -> code = c);
		assertTrue(waitFor(() -> code == 0));
		// The page is built only after login succeeds, so it shows the logged-in account.
		mc = Robolectric.buildActivity(ManagementCenterActivity.class).setup().get();
	}

	View v(String id) {
		// findViewById returns null when the id is not in the current view tree, which the waits
		// below use to detect a finished step.
		return mc.findViewById(ResUtil.getId(mc, id));
	}

	void type(String id, String text) {
		((EditText) v(id)).setText(text);
	}

	String text(String id) {
		return ((TextView) v(id)).getText().toString();
	}

	@Test
	public void guestBindsEmailAndSwitchesAutoLogin() throws Exception {
		login("dev-1", "", LoginConstants.LOGIN_TYPE_GUEST);
		v("cmge_mc_bind_layout").performClick();
		// me@x is rejected locally with a toast; only the later valid address reaches
		// account/bind.
		type("cmge_bind_email_edit", "me@x");
		v("cmge_bind_email_bt").performClick();
		assertEquals(mc.getString(ResUtil.getStringId(mc, "cmge_email_invalid")), ShadowToast.getTextOfLatestToast());
		type("cmge_bind_email_edit", "me@x.com");
		v("cmge_bind_email_bt").performClick();
		// The bind button disappears once the bind succeeds and the page changes its view.
		assertTrue(waitFor(() -> v("cmge_bind_email_bt") == null));
		assertEquals(1, server.received("account/bind").size());
		assertEquals("me@x.com", text("cmge_mc_binded_email_txt"));
		assertEquals("Email already bound", text("cmge_mc_bind_txt"));
		// Once an email is bound, the bind entry shows a tip dialog instead of the bind form.
		v("cmge_mc_bind_go").performClick();
		assertEquals(mc.getString(ResUtil.getStringId(mc, "cmge_m_email_bound_tip")),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		v("cmge_mc_autologin_go").performClick();
		// The auto-login entry switches the stored auto-login preference on.
		assertTrue(LoginPrefs.isAutoLogin(game));
	}

	@Test
	public void emailAccountChangesItsPassword() throws Exception {
		server.addAccount("hero", "secret1", "hero@x.com");
		login("hero@x.com", "secret1", LoginConstants.LOGIN_TYPE_EMAIL);
		v("cmge_mc_modify_go").performClick();
		type("cmge_modify_old_password", "wrong12");
		type("cmge_modify_new_password", "newpass1");
		v("cmge_modify_password_bt").performClick();
		// A wrong old password brings back the server's message as a toast.
		assertTrue(waitFor(() -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast())));
		type("cmge_modify_old_password", "secret1");
		v("cmge_modify_password_bt").performClick();
		// The button disappears once the change succeeds.
		assertTrue(waitFor(() -> v("cmge_modify_password_bt") == null));
		code = 9;
		// Resets the code, then a plain login must still succeed with the saved account after the
		// change.
		LoginManager.getInstance().login(game, (c, m, r) -> code = c);
		assertTrue(waitFor(() -> code == 0));
	}
}
