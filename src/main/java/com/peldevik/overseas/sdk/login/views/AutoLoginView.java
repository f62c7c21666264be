/*
 * Popup for a returning account. It shows the account in its title, waits three seconds, runs
 * LoginService.autoLogin in the background, and on success logs in again with the stored
 * credentials according to loginType. A successful login dismisses the loading dialog and reports
 * code 0 to the callback. Going offline, any failure, the back key or the popup button instead
 * dismisses the dialog and opens LoginActivity. The timer and both tasks are fields, so
 * finishAndReturn and onDetachedFromWindow can cancel whichever exist.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountInfo;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.AutoLoginResult;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.common.data.LoginRecord;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.util.LoginPrefs;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextResUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.flow.InputValidator;
import com.peldevik.overseas.sdk.login.flow.LoginCache;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AutoLoginView extends LinearLayout implements View.OnClickListener {

	private Dialog loadingDialog;

	private AccountInfo accountInfo;

	private Activity activity;

	private LinearLayout logoBar;

	private View popupView;

	private Button loginButton;

	/**
	 * Set once autoLogin returns code 0, before the credentials are checked. finishAndReturn
	 * passes it to LoginActivity.start as its second argument.
	 */
	private boolean loginSucceeded = false;

	private TextView titleText;

	private ActivityTask<AutoLoginResult> autoLoginTask;

	private CountDownTimer countDownTimer;

	private ActivityTask<LoginResponse> passwordLoginTask;

	private ILoginCallback callback;

	private boolean forceLogin = false;

	/**
	 * Selects the email, guest or VK credential path after autoLogin succeeds.
	 */
	private int loginType = LoginConstants.LOGIN_TYPE_EMAIL;

	/**
	 * Auto-login starts from inside the constructor. accountInfo and its account must be non-null
	 * here, because String.replace throws NullPointerException on a null replacement.
	 */
	public AutoLoginView(Activity activity, Dialog loadingDialog, AccountInfo accountInfo, ILoginCallback callback, int loginType, boolean forceLogin) {
		
		super(activity);

		setOrientation(VERTICAL);
		this.activity = activity;
		this.callback = callback;
		this.loadingDialog = loadingDialog;
		this.accountInfo = accountInfo;
		this.loginType = loginType;
		this.forceLogin = forceLogin;

		this.setClickable(true);

	
		popupView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "cmge_autologin_popuwindow"),
				null);
		

		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);

		logoBar = (LinearLayout) popupView.findViewById(ResUtil.getId(getContext(), "cmge_logo_bar"));
		// Both 0 and Integer.MIN_VALUE hide the logo bar; any other stored value shows it.
		int vkLogoFlag = DeviceInfoUtil.getInt(getContext(), "v");
		if ((vkLogoFlag == 0) || (vkLogoFlag == Integer.MIN_VALUE)) {
			logoBar.setVisibility(GONE);
		} else {
			logoBar.setVisibility(VISIBLE);
		}

		// 把界面中的button绑定到点击事件
		loginButton = (Button) popupView.findViewById(ResUtil.getId(activity, "cmge_login_popuwind_bt"));
		loginButton.setOnClickListener(this);
		
		titleText = (TextView) popupView.findViewById(ResUtil.getId(activity, "cmge_popuwind_title"));
		addView(popupView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		int resId = ResUtil.getStringId(activity, "cmge_login_popuwind_title");
		String originTitle = activity.getResources().getString(resId);
		String newTitle = originTitle.replace("x", accountInfo.account);
		titleText.setText(newTitle);

		// Only the back key is consumed, and it goes to finishAndReturn; all other keys pass
		// through.
		this.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isHandled = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finishAndReturn();
					isHandled = true;
					break;

				default:
					break;
				}
				return isHandled;
			}
		});

		// 自动登录
		startAutoLogin();
	}

	/**
	 * Cancels whichever tasks and timer exist, dismisses the loading dialog, then opens the login
	 * page.
	 */
	private void finishAndReturn() {
		if (passwordLoginTask != null) {
			passwordLoginTask.cancel(true);
		}
		if (autoLoginTask != null) {
			autoLoginTask.cancel(true);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		loadingDialog.dismiss();
		if (loginSucceeded) {
			LoginActivity.start(activity, true, callback, forceLogin, false);
		} else {
			LoginActivity.start(activity, false, callback, forceLogin,false);
		}
	}

	// 自动登录
	public void startAutoLogin() {
		// 判断网络,如果网络不可用，直接走正常登录
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {

			// When offline, no timer is started: a toast is shown and the login page opens with
			// false.
			String text = TextResUtil.getString(activity.getBaseContext(),
					ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));
			showToast(text);
			loadingDialog.dismiss();

			LoginActivity.start(activity, false, callback, forceLogin, false);
		} else {
			// 倒计时3秒后开始自动登录
			countDownTimer = new CountDownTimer(3000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					// 自动登录
					autoLoginTask = new ActivityTask<AutoLoginResult>(){

						@Override
						public Activity getActivity() {
							return activity;
						}

						@Override
						protected AutoLoginResult doInBackground() {
							return LoginService.getInstance(activity).autoLogin();
						}

						@Override
						protected void onPreExecute() {
						}

						@Override
						protected void onPostExecute(AutoLoginResult result) {
							// Success needs a non-null result, code 0 and a task that has not been
							// cancelled; anything else takes the failure branch.
							if ((result != null) && (0 == result.code) && (!autoLoginTask.isCancelled())) {

								// 保存上次登录方式
								LoginPrefs.saveLoginRecord(activity, new LoginRecord(AccountUtil.getUserId(activity),
								AccountUtil.getAccountName(activity), AccountUtil.getSessionToken(activity)));
								// Because this flag is set first, an invalid stored password opens
								// the login page with true, while an invalid email opens it with
								// false.
								loginSucceeded = true;
								if (LoginConstants.LOGIN_TYPE_EMAIL == loginType) { // 邮箱
									String emailCheck = InputValidator.checkEmail(accountInfo.account, getContext());
									// When the email check fails, no login starts and the login page
									// opens without the popup, which would only fail the same way.
									if (emailCheck.equals(InputValidator.VALID)) { // 检测email的正确性
										String passwordCheck = InputValidator.checkPassword(accountInfo.password, getContext());
										if (passwordCheck.equals(InputValidator.VALID)) { // 检测password的正确性
											loginWithAccount(accountInfo.account, accountInfo.password, LoginConstants.LOGIN_TYPE_EMAIL, null);
										} else {
											// 密码格式不正确，回到登录界面
											loadingDialog.dismiss();
											LoginActivity.start(activity, true, callback, forceLogin, false);
										}
									} else {
										loadingDialog.dismiss();
										LoginActivity.start(activity, false, callback, forceLogin, false);
									}

								} else if (LoginConstants.LOGIN_TYPE_GUEST == loginType) { // 游客模式
									// An empty account opens the login page and starts no guest
									// login.
									if ((accountInfo.account == null) || "".equals(accountInfo.account)) {
										loadingDialog.dismiss();
										LoginActivity.start(activity, true, callback, forceLogin, false);
										return;
									}
									// A guest login starts only when no password is stored; a
									// stored password ends this branch without any further call.
									if ((accountInfo.password == null) || "".equals(accountInfo.password)) {
										loginWithAccount(accountInfo.account, null, LoginConstants.LOGIN_TYPE_GUEST, null);
									}
								} else if (LoginConstants.LOGIN_TYPE_VK == loginType) { // VK登录
									// For VK the stored password field holds the token. Without
									// account or token the login page opens (not the popup again)
									// instead of the login.
									if ((accountInfo.account == null) || "".equals(accountInfo.account)
											|| (accountInfo.password == null) || "".equals(accountInfo.password)) {
										loadingDialog.dismiss();
										LoginActivity.start(activity, false, callback, forceLogin, false);
										return;
									}
									// Password is passed as null, and the stored token goes in the
									// fourth argument.
									loginWithAccount(accountInfo.account, null, LoginConstants.LOGIN_TYPE_VK, accountInfo.password);
								}

							} else {
								// A null result shows the server-error text, and a non-empty
								// message shows that message; an empty message shows no toast. All
								// three cases open the login page with false.
								if (result == null) {
									String str = TextResUtil.getString(activity,
											ResUtil.getStringId(activity, "cmge_sdk_init_network_server_error"));
									showToast(str);
								} else if ((result.message != null) && !"".equals(result.message)) {
									showToast(result.message);
								}

								loadingDialog.dismiss();
								LoginActivity.start(activity, false, callback, forceLogin, false);
							}
						}
						
					};
					
					autoLoginTask.execute();
				}
			};
			countDownTimer.start();

		}
	}

	/**
	 * 自动登录成功，并把登录回调返回给sdk包外的回调接口
	 * 
	 * @param loginResult
	 *            登录结果
	 */
	public void onLoginSuccess(LoginResult loginResult) {
		// Marks the SDK as logged in before handing code 0 and "SUCCEEDED" to the game's callback.
		loadingDialog.dismiss();
		LoginConstants.loggedIn = true;

		callback.callback(0, "SUCCEEDED", loginResult);
	}

	public void showToast(final String text) {
		// Posts to the UI thread, so callers on any thread can show a toast.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only VK uses the service overload that takes a token; the other types send account, password
	 * and type.
	 */
	public void loginWithAccount(final String account, final String password, final int loginType, final String token) {
		passwordLoginTask = new ActivityTask<LoginResponse>() {
			int errorCode = 0;

			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			protected LoginResponse doInBackground() {
				LoginResponse result = null;
				if (LoginConstants.LOGIN_TYPE_VK == loginType) { // vk
					result = LoginService.getInstance(getContext()).login(account, password, token,
							loginType);
				} else {
					result = LoginService.getInstance(getContext()).login(account,
							password, loginType);
				}

				return result;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(LoginResponse result) {
				// errorCode stays 0 on every path and is passed into LoginResult as 0.
				errorCode = 0;
				if (result != null) {
					// A cancelled task with code 0 is handled like a failure: it reaches the
					// message toast and the login page.
					if ((0 == result.code) && (!passwordLoginTask.isCancelled())) {
						DeviceInfoUtil.saveLoginType(getContext(), loginType);

						if (LoginConstants.LOGIN_TYPE_EMAIL == loginType) {
							// Only email logins are cached through LoginCache. On code 0,
							// result.sessionInfo must be non-null, because its token is read here
							// and again below.
							LoginCache.save(getContext(), account, password, AccountUtil.getUserId(getContext()), result.sessionInfo.token);
						}

						errorCode = 0;

						String userId = AccountUtil.getUserId(getContext()); // 新的账号登录后，需要取回注册的userId

						// Ids and the token come from AccountUtil after the login; user name,
						// token and sign come from the response's sessionInfo.
						LoginResult loginResult = new LoginResult(userId, AccountUtil.getAccountName(getContext()),
								AccountUtil.getSessionToken(getContext()), errorCode,
								result.sessionInfo.userName, result.sessionInfo.token, result.sessionInfo.sign);

						onLoginSuccess(loginResult);

						// Returning here skips the fallback that dismisses the dialog and reopens
						// the login page.
						return;
					} else if ((result.message != null) && !"".equals(result.message)) {
						showToast(result.message);
					}
				} else {
					showToast(TextResUtil.getString(getContext(),
							ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
				}

				// 其他错误，重新登录
				loadingDialog.dismiss();
				LoginActivity.start(activity, false, callback, forceLogin, false);
			}
		};
		passwordLoginTask.execute();

		loginButton.setEnabled(true);
	}

	public void onClick(View v) {
		// The popup button gives up on auto-login and goes to the login page, using the same path
		// as the back key.
		if (v.getId() == loginButton.getId()) {
			finishAndReturn();
		}
	}

	/**
	 * Cancels the same timer and tasks as finishAndReturn, but neither dismisses the dialog nor
	 * opens a page.
	 */
	protected void onDetachedFromWindow() {
		if (passwordLoginTask != null)
			passwordLoginTask.cancel(true);
		if (autoLoginTask != null) {
			autoLoginTask.cancel(true);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDetachedFromWindow();
	}

}
