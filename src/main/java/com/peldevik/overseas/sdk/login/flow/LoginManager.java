/*
 * Runs the SDK's login, pay and quit entry points, and each one checks the network first. Login
 * and pay both go through loginWithNetworkCheck: it initializes LoginController, shows an optional
 * ad taken from LoginConstants.adUrl and adText, and then logs in with the saved account or logs
 * in silently. Pay logs in first only when no user id is stored, then starts PayActivity. Quitting
 * shows the same ad before it notifies the SDK and the game. One process-wide instance holds the
 * ad loader and the most recent ad dialog.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.peldevik.ad.lib.ui.dialog.AdDialog;
import com.peldevik.ad.lib.ui.dialog.AdImageLoader;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ICmgeGameQuitCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountInfo;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextResUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;

public class LoginManager {
	private static LoginManager instance = null;

	/**
	 * Only the dialog from the latest successful ad load is kept, because each load replaces this
	 * reference.
	 */
	private AdDialog adDialog = null;
	private AdImageLoader adLoader = new AdImageLoader();

	/**
	 * Lazy singleton. The method is synchronized, so concurrent first calls still create only one
	 * instance.
	 */
	public synchronized static LoginManager getInstance() {
		if (null == instance) {
			instance = new LoginManager();
		}

		return instance;
	}

	/**
	 * Steps run in a fixed order: network check, controller initialization, ad, then login. Both a
	 * missing network and an initialization failure report -1 to the callback, and neither one
	 * shows the ad.
	 */
	private void loginWithNetworkCheck(final Activity activity, final boolean forceLogin,
			final ILoginCallback callback) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			callback.callback(-1, TextResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_no_netwrok_connected")),
					null);
		} else {
			LoginController.getInstance().initialize(activity, new LoginController.ResultCallback() {
				@Override
				public void onFinished(boolean suc, String reason) {
					if (suc) {
						showAd(activity, new OnFinishListener() {
							@Override
							public void onFinish() {
								// The saved account is read after the ad finishes, not before it
								// is shown. A null or empty account leads to a silent login;
								// otherwise the stored account, password and loginType are used.
								AccountInfo accountInfo = LoginController.getInstance().getSavedAccount(activity);

								if ((null == accountInfo) || (null == accountInfo.account)
										|| "".equals(accountInfo.account)) {
									LoginController.getInstance().loginSilently(activity, forceLogin, callback);
								} else {
									LoginController.getInstance().login(activity, accountInfo.account, accountInfo.password,
											forceLogin, accountInfo.loginType, callback);
								}
							}
						}, LoginConstants.adUrl, LoginConstants.adText);

					} else {
						callback.callback(-1, reason, null);
					}
				}
			});
		}
	}

	public void setupLoginButton(final Activity activity, View button, final boolean forceLogin,
			final ILoginCallback callback) {
		// AccountUtil is initialized before the saved account is read. Every click on the button
		// starts a login.
		AccountUtil.init(activity);
		AccountInfo accountInfo = LoginController.getInstance().getSavedAccount(activity);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithNetworkCheck(activity, forceLogin, callback);
			}
		});

		// When a non-empty account is already stored, login also starts immediately, without
		// waiting for a click.
		if (accountInfo != null && accountInfo.account != null && !"".equals(accountInfo.account)) {
			loginWithNetworkCheck(activity, forceLogin, callback);
		}

	}

	/**
	 * 显示广告并统计，然后退出游戏
	 * 
	 * @param activity
	 *            主程序的activity
	 */
	public void quitGame(final Activity activity, final ICmgeGameQuitCallBack quitCallback) {
		// When offline, the game is told to quit at once, with no ad and no
		// CmgeSdkManager.onGameQuit call.
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			quitCallback.callback();
		} else {
			showAd(activity, new OnFinishListener() {
				@Override
				public void onFinish() {
					// 游戏退出
					CmgeSdkManager.getInstance().onGameQuit(activity);
					quitCallback.callback();
				}
			}, LoginConstants.adUrl, LoginConstants.adText);
		}
	}

	/**
	 * 打开登录页面
	 * 
	 * @param activity
	 *            主程序的activity
	 */
	public void openLogin(final Activity activity, final ILoginCallback callback) {
		// A null activity or null callback returns silently; no callback is made.
		if (activity == null || callback == null) {
			return;
		}
		// 判断网络是否连接
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			// This path reports -2 when offline, while loginWithNetworkCheck and pay use -1.
			callback.callback(-2,
					TextResUtil.getString(activity.getBaseContext(),
							ResUtil.getStringId(activity, "slyx_no_netwrok_connected")),
					null);
			return;
		}

		// 跳转到登录页面
		LoginActivity.start(activity, true, callback, false, false);
	}

	

	/**
	 * A null or empty adUrl calls the listener at once. A cancelled or failed download reports
	 * fail and then calls it. A load state other than cancel, fail or success never calls it.
	 * After a successful load, the listener runs once, at the first state change the dialog reports.
	 */
	public void showAd(final Activity activity, final OnFinishListener listener, String adUrl, final String text) {
		if (null == adUrl || adUrl.equals("")) {
			if (null != listener) {
				listener.onFinish();
			}
		} else {
			adLoader.load(activity, adUrl, new AdImageLoader.LoadCallback() {
				@Override
				public void onLoaded(AdImageLoader.LoadState loadState, Bitmap bitmap) {
					// For cancel and fail, the same failure value is passed as both report
					// arguments before the listener runs.
					if ((AdImageLoader.LoadState.DOWNLOAD_CANCEL == loadState) || (AdImageLoader.LoadState.DOWNLOAD_FAIL == loadState)) {
						AdStatistics.report(activity, AdStatistics.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(),
										AdStatistics.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
						
						if (null != listener) {			
							listener.onFinish();
						}

					} else if (AdImageLoader.LoadState.DOWNLOAD_SUCCESS == loadState) {
						adDialog = new AdDialog(activity, new AdDialog.StateListener() {
							// Each dialog listener has its own flag. Later state changes still
							// file reports, but the listener cannot be called a second time.
							boolean finished = false;

							@Override
							public void onStateChanged(AdDialog.ShowState showState) {
								// Report pairs by state: a click reports (success, success), a
								// display reports (success, fail), and any other state reports
								// (fail, fail).
								switch (showState) {
								case ADVERTISEMENT_CLICK_SUCCESS:
									AdStatistics.report(activity,
													AdStatistics.AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(),
													AdStatistics.AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue());
									break;

								case ADVERTISEMENT_DISPLAY_SUCCESS:
									AdStatistics.report(activity,
													AdStatistics.AdStatus.ADVERTISMENT_STATUS_SUCCESS.getValue(),
													AdStatistics.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
									break;

								default:
									AdStatistics.report(activity, AdStatistics.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue(),
													AdStatistics.AdStatus.ADVERTISMENT_STATUS_FAIL.getValue());
									break;
								}
								
								if (null != listener && !finished) {
									finished = true;
									listener.onFinish();
								}
							}
						}, bitmap, text);

						adDialog.show();
					}
				}
			});
		}
	}

	/**
	 * 支付逻辑，如果未登录，先登录，登录成功后显示支付页面；如果已登录，直接显示支付页面
	 * 
	 * @param activity
	 * @param payParams
	 *            支付参数
	 * @param payListener
	 *            支付结果监听
	 */
	public void pay(final Activity activity, final HashMap<String, String> payParams,
			final CmgePayListener payListener) {
		// When offline, the pay listener gets statusCode -1 and the no-network text, and
		// PayActivity is not started.
		if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
			String message = TextResUtil.getString(activity.getBaseContext(),
					ResUtil.getStringId(activity, "slyx_no_netwrok_connected"));
			PayCallbackInfo info = new PayCallbackInfo();
			info.statusCode = -1;
			info.desc = message;
			payListener.onPayFinish(info);
		} else {
			// 已有用户id时直接支付，否则先登录
			String userId = AccountUtil.getUserId(activity);

			// A null or empty user id means no login yet. The login result code 0 opens
			// PayActivity; any other code becomes statusCode -1 carrying the login message.
			if ((null == userId) || userId.equals("")) {
				// 登录逻辑
				loginWithNetworkCheck(activity, false, new ILoginCallback() {
					public void callback(int result, String message, LoginResult loginResult) {
						if (0 == result) {
							// 即登录成功
							PayActivity.start(activity, payParams, payListener);
						} else {
							PayCallbackInfo info = new PayCallbackInfo();
							info.statusCode = -1;
							info.desc = message;
							payListener.onPayFinish(info);
						}
					}
				});
			} else {
				PayActivity.start(activity, payParams, payListener);
			}
		}
	}

	/**
	 * 登录逻辑，开放给游戏调用登录
	 * 
	 * @param activity
	 * @param callback
	 *            登录结果回调
	 */
	public void login(final Activity activity, final ILoginCallback callback) {
		// forceLogin is always false on this public entry point.
		AccountUtil.init(activity);
		loginWithNetworkCheck(activity, false, callback);
	}

	/**
	 * Called when an ad flow ends, or at once when there is no ad to show.
	 */
	public interface OnFinishListener {
		void onFinish();
	}

}
