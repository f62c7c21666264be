/*
 * Runs the SDK's startup and login flows. Each public method does its init or network call in an
 * ActivityTask's doInBackground and handles the outcome in onPostExecute. initialize, login and
 * loginSilently share the loadingDialog field for their spinner: each dismisses the previous
 * spinner, shows a new one whose cancel listener cancels the task and reports a user quit, and
 * dismisses it when the result arrives. Successful logins store the credentials or device account
 * and the login type, which getSavedAccount later reads back to rebuild the last account.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountInfo;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.model.AuthResponse;
import com.peldevik.overseas.sdk.login.model.LoginResponse;

public class LoginController {
	/**
	 * Created lazily on the first getInstance call; the synchronized getter keeps concurrent first
	 * calls from creating two instances.
	 */
	private static LoginController instance = null;
	/**
	 * The one spinner shared by all flows; a new flow replaces it, and the flow's result handler
	 * dismisses it.
	 */
	private Dialog loadingDialog;

	private LoginController() {
	}

	public static synchronized LoginController getInstance() {
		if (instance == null) {
			instance = new LoginController();
		}
		return instance;
	}

	/**
	 * Returns null when the saved login type is 0 or less, meaning nothing is saved. For email
	 * logins both the cached account and password must be non-empty. Any other type uses the
	 * stored device account with an empty password. For example, an email cache holding an empty
	 * password leaves userName as "", so null is returned.
	 */
	public AccountInfo getSavedAccount(Activity activity) {
		int type = DeviceInfoUtil.getLoginType(activity);
		if (type > 0) {
			String userName = "";
			String userPass = "";
			if (type == LoginConstants.LOGIN_TYPE_EMAIL) {
				AccountInfo cache = LoginCache.load(activity);
				if (cache != null && !cache.account.equals("")
						&& !cache.password.equals("")) {
					userName = cache.account;
					userPass = cache.password;
				}
			} else {
				userName = DeviceInfoUtil.getDeviceAccount(activity);
				if (userName == null || userName.equals("")) {
					userName = "";
				} else {
					userPass = "";
				}
			}
			if (userName != null && !userName.equals("")) {
				return new AccountInfo(userName, userPass, 0, type);
			}
		}
		return null;
	}

	/**
	 * Reports true with INIT_SUCCEEDED_DESC when init returns INIT_SUCCEEDED, and false with the
	 * result's desc otherwise. A null result closes the spinner but fires no callback.
	 */
	public synchronized void initialize(final Activity activity,
			final ResultCallback callback) {
		ActivityTask task = new ActivityTask() {
			// While this is true, handleResult skips the callback.
			boolean done = false;

			@Override
			public Activity getActivity() {
				return activity;
			}

			protected InitResult loadResult() {
				return SdkInitializer.init(activity);
			}

			@Override
			protected Object doInBackground() {
				return loadResult();
			}

			@Override
			protected void onPreExecute() {
			}

			protected void handleResult(InitResult result) {
				// The spinner is dismissed before any check, so it closes even when no callback
				// fires.
				DialogHelper.dismiss(loadingDialog);
				if (!done) {
					if (result != null) {
						if (result.code == InitResult.INIT_SUCCEEDED) {
							callback.onFinished(true,
									InitResult.INIT_SUCCEEDED_DESC);
						} else {
							callback.onFinished(false, result.desc);
						}
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((InitResult) result);
			}
		};
		// The old spinner is dismissed before the field is overwritten, so no earlier spinner
		// stays on screen without a reference.
		DialogHelper.dismiss(loadingDialog);
		loadingDialog = DialogHelper.showLoading(activity, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
				callback.onFinished(false, "USER_QUIT");
			}
		});
		task.execute();
	}

	/**
	 * Runs LoginService.verifyAccount off the UI thread, with no spinner and no callback to the
	 * caller.
	 */
	public synchronized void verifyAccount(final Activity activity,
			final String account, final String password) {
		ActivityTask task = new ActivityTask() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			protected BaseResponse loadResult() {
				return LoginService.getInstance(activity).verifyAccount(account, password);
			}

			@Override
			protected Object doInBackground() {
				return loadResult();
			}

			@Override
			protected void onPreExecute() {
			}

			protected void handleResult(BaseResponse result) {
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((BaseResponse) result);
			}
		};
		task.execute();
	}

	/**
	 * Callback codes: 0 with a LoginResult on success, -1 with a message on failure, -2
	 * "USER_QUIT" when the spinner is cancelled. When showDialogOnFailure is true, failures reopen
	 * LoginActivity with the same callback instead of reporting -1.
	 */
	public synchronized void login(final Activity activity,
			final String account, final String password,
			final boolean showDialogOnFailure, final int loginType,
			ILoginCallback callback) {
		ActivityTask task = new ActivityTask() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			protected LoginResponse loadResult() {
				return LoginService.getInstance(activity).login(account, password, loginType);
			}

			@Override
			protected Object doInBackground() {
				return loadResult();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((LoginResponse) result);
			}

			// This is the state value passed into LoginResult. It is reset to 0 for each result,
			// so email logins always report 0.
			int state = 0;

			protected void handleResult(LoginResponse result) {
				DialogHelper.dismiss(loadingDialog);
				state = 0;
				if (result != null) {
					if (result.code == 0) {
						// Email logins cache the account, password, user id and cacheValue through
						// LoginCache. Other types take state from the server data and store only
						// the account as the device account.
						if (loginType == LoginConstants.LOGIN_TYPE_EMAIL) {
							LoginCache.save(activity, account, password,
									AccountUtil.getUserId(activity), result.data.cacheValue);
							state = 0;
						} else {
							state = result.data.state;
							DeviceInfoUtil.saveDeviceAccount(activity, account);
						}
						// The stored type picks the branch that getSavedAccount takes on the next
						// launch.
						DeviceInfoUtil.saveLoginType(activity, loginType);
						// Falls back to the numeric user id as text; for example, user id 42 with
						// no display id gives "42".
						String savedName = AccountUtil.getDisplayId(activity);
						if (savedName == null || "".equals(savedName)) {
							savedName = "" + AccountUtil.getUserId(activity);
						}

						LoginResult loginResult = new LoginResult(savedName,
								AccountUtil.getAccountName(activity), AccountUtil
										.getSessionToken(activity), state, result.data.resultFlag,
								result.data.cacheValue, result.data.extraInfo);
						callback.callback(0, "SUCCEEDED", loginResult);
					} else {
						// A failure with a null or empty message fires no callback and opens no
						// screen.
						if (result.message != null && !"".equals(result.message)) {
							if (showDialogOnFailure) {
								LoginActivity.start(activity, true, callback, false, false);
							} else {
								callback.callback(-1, result.message, null);
							}
						}
					}
				} else {
					// A null response from the service is reported as "SDK_INIT_FAILED".
					if (showDialogOnFailure) {
						LoginActivity.start(activity, true, callback, false, false);
					} else {
						callback.callback(-1, "SDK_INIT_FAILED", null);
					}
				}
			}
		};
		DialogHelper.dismiss(loadingDialog);
		loadingDialog = DialogHelper.showLoading(activity, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
				callback.callback(-2, "USER_QUIT", null);
			}
		});
		task.execute();
	}

	/**
	 * Asks LoginService for an account without user input. The same codes and failure handling as
	 * login apply, but success also needs a non-empty account and password. The LoginResult
	 * reports state 1.
	 */
	public synchronized void loginSilently(final Activity activity,
			final boolean showDialogOnFailure, ILoginCallback callback) {
		ActivityTask task = new ActivityTask() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			protected AuthResponse loadResult() {
				return LoginService.getInstance(activity).loginSilently();
			}

			@Override
			protected Object doInBackground() {
				return loadResult();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((AuthResponse) result);
			}

			protected void handleResult(AuthResponse result) {
				DialogHelper.dismiss(loadingDialog);
				if (result != null) {
					if (result.code == 0) {
						// A server code of 0 without usable credentials is handled as a failure,
						// and nothing is cached.
						if (result.data.account == null || "".equals(result.data.account)
								|| result.data.password == null || "".equals(result.data.password)) {
							if (showDialogOnFailure) {
								LoginActivity.start(activity, true, callback, false, false);
							} else {
								callback.callback(-1, result.message, null);
							}
							return;
						}
						LoginCache.save(activity, result.data.account, result.data.password,
								AccountUtil.getUserId(activity), result.data.cacheValue);

						String savedName = AccountUtil.getDisplayId(activity);
						if (savedName == null || "".equals(savedName)) {
							savedName = "" + AccountUtil.getUserId(activity);
						}

						LoginResult loginResult = new LoginResult(savedName,
								result.data.account, AccountUtil.getSessionToken(activity), 1,
								result.data.resultFlag, result.data.cacheValue, result.data.extraInfo);
						// Marking the type as email makes getSavedAccount read these credentials
						// back from LoginCache next time.
						DeviceInfoUtil.saveLoginType(activity, LoginConstants.LOGIN_TYPE_EMAIL);
						callback.callback(0, "SUCCEEDED", loginResult);
					} else {
						if (result.message != null && !"".equals(result.message)) {
							if (showDialogOnFailure) {
								LoginActivity.start(activity, true, callback, false, false);
							} else {
								callback.callback(-1, result.message, null);
							}
						}
					}
				} else {
					if (showDialogOnFailure) {
						LoginActivity.start(activity, true, callback, false, false);
					} else {
						callback.callback(-1, "SDK_INIT_FAILED", null);
					}
				}
			}
		};
		DialogHelper.dismiss(loadingDialog);
		loadingDialog = DialogHelper.showLoading(activity, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
				callback.callback(-2, "USER_QUIT", null);
			}
		});
		task.execute();
	}

	/**
	 * Used by initialize: result is true with the success description, or false with the init desc
	 * or "USER_QUIT".
	 */
	public interface ResultCallback {
		void onFinished(boolean result, String desc);
	}
}
