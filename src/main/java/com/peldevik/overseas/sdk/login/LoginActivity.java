/*
 * Shows the login page, or for a returning user the auto-login popup, and routes the outcome to
 * the game's callback. start keeps that callback in a static field, so the page and all its later
 * clicks answer whichever callback the latest start call gave. Both buttons end in login, which
 * passes the account, password and type to LoginController. Email input goes through
 * InputValidator first, and a guest uses the saved device account or, failing that, ANDROID_ID.
 * Only codes 0 and -1 from LoginController are acted on.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountInfo;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.common.util.LoginPrefs;
import com.peldevik.overseas.sdk.login.flow.InputValidator;
import com.peldevik.overseas.sdk.login.flow.LoginController;
import com.peldevik.overseas.sdk.login.views.AutoLoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The login page: email and password, or guest. Success calls the game back with 0 and closes
 * the page; a failure shows its message and the page stays. Leaving reports -2 "USER_QUIT",
 * unless forceLogin keeps the user on the page.
 */
public class LoginActivity extends Activity {
	/**
	 * Static because the started page gets no callback through its Intent; each new start call
	 * replaces it.
	 */
	private static ILoginCallback gameCallback;
	private boolean forceLogin;
	private EditText emailEdit;
	private EditText passwordEdit;

	/**
	 * With autoLogin, the auto-login preference on and a saved account, the auto-login popup
	 * opens over the caller instead of the page; switchAccount always opens the page.
	 */
	public static void start(Activity activity, boolean autoLogin, ILoginCallback callback, boolean forceLogin,
			boolean switchAccount) {
		gameCallback = callback;
		AccountInfo saved = LoginController.getInstance().getSavedAccount(activity);
		if (autoLogin && !switchAccount && LoginPrefs.isAutoLogin(activity) && saved != null) {
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back and outside touches cannot close the popup; AutoLoginView is given both the
			// dialog and the game's callback.
			dialog.setCancelable(false);
			dialog.setContentView(new AutoLoginView(activity, dialog, saved, callback, saved.loginType, forceLogin));
			dialog.show();
			// Returns without starting the page, so on this path the popup alone answers the game.
			return;
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		// onCreate reads this extra back, with false as the default.
		intent.putExtra("forceLogin", forceLogin);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forceLogin = getIntent().getBooleanExtra("forceLogin", false);
		setContentView(ResUtil.getLayoutId(this, "cmge_login_activity"));
		emailEdit = (EditText) findViewById(ResUtil.getId(this, "cmge_login_email"));
		passwordEdit = (EditText) findViewById(ResUtil.getId(this, "cmge_login_password"));
		findViewById(ResUtil.getId(this, "cmge_login_bt")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithEmail();
			}
		});
		findViewById(ResUtil.getId(this, "cmge_login_guest_bt")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = DeviceInfoUtil.getDeviceAccount(LoginActivity.this);
				// Empty on the first guest login, so the device id is used instead; in GameExample
				// that is the ANDROID_ID the test put into Settings.Secure.
				if (account == null || "".equals(account)) {
					account = new DeviceInfo(LoginActivity.this).deviceId;
				}
				login(account, "", LoginConstants.LOGIN_TYPE_GUEST);
			}
		});
	}

	private void loginWithEmail() {
		// Only the email is trimmed; spaces in the password are kept and sent as typed.
		String email = emailEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		String error = InputValidator.checkEmail(email, this);
		// The password is checked only after the email passes, so the toast shows only the first
		// error found.
		if (error.equals(InputValidator.VALID)) {
			error = InputValidator.checkPassword(password, this);
		}
		if (!error.equals(InputValidator.VALID)) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		login(email, password, LoginConstants.LOGIN_TYPE_EMAIL);
	}

	private void login(String account, String password, int loginType) {
		LoginController.getInstance().login(this, account, password, false, loginType, new ILoginCallback() {
			@Override
			public void callback(int code, String message, LoginResult loginResult) {
				// Any code other than 0 and -1 does nothing, so the page stays open and the game
				// hears nothing.
				if (code == 0) {
					LoginConstants.loggedIn = true;
					// The inner callback belongs to the page; only here does a result reach the
					// game's static callback.
					gameCallback.callback(code, message, loginResult);
					finish();
				} else if (code == -1) {
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With forceLogin, back is ignored: super.onBackPressed is not called, so the page neither
		// closes nor reports.
		if (!forceLogin) {
			gameCallback.callback(-2, "USER_QUIT", null);
			finish();
		}
	}
}
