/*
 * Adapts the Twitter login SDK to the helper interface. init keeps the Application, and
 * loginPrepare builds the Twitter configuration from it plus the key and secret in args.
 * getButtonView creates a Twitter login button whose callback reports the active session's user
 * id, or failure, to the stored callback. setActivityResult hands results to that button, so these
 * calls must come in that order on one instance.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class CmgeTwLoginUtil implements ICmgeThirdLogin {

	private TwitterLoginButton loginButton;
	private Application application;

	public static final int DEFAULT_AUTH_REQUEST_CODE = 140;
	private ILoginCallBack loginCallBack = null;

	@Override
	public boolean init(Application application) {
		// Kept for loginPrepare, which builds the Twitter config from it, so init must run first.
		this.application = application;
		if (ReflexUtil.getClass("com.twitter.sdk.android.core.identity.TwitterLoginButton") != null) {
			return true;
		}
		return false;

	}

	@Override
	public void loginPrepare(ILoginCallBack paramCallBack, String[] args) {
		loginCallBack = paramCallBack;
		// 配置 TWITTER 的初始参数
		TwitterConfig config = new TwitterConfig.Builder(application)
				.logger(new DefaultLogger(Log.DEBUG)).twitterAuthConfig(new TwitterAuthConfig(args[0], args[1]))
				.debug(false).build();
		// args[0] and args[1] become the auth key and secret; an array with fewer than two entries
		// throws before this line.
		Twitter.initialize(config);
	}

	@Override
	public View getButtonView(Activity activity, int paramBgResourceId) {
		loginButton = new TwitterLoginButton(activity);
		loginButton.setTextSize(15);
		// Both branches use loginCallBack, so loginPrepare must have run before the user presses
		// the button.
		loginButton.setCallback(new Callback<TwitterSession>() {

			@Override
			public void success(Result<TwitterSession> result) {
				// connect returns the user id as text; for example, an id of 42 becomes "42".
				String userId = connect();
				loginCallBack.loginResult(true, userId, null);
			}

			@Override
			public void failure(TwitterException exception) {
				loginCallBack.loginResult(false, null, null);
			}

		});
		customizedLoginBtn(activity, paramBgResourceId);

		return loginButton;
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs getButtonView to have run first, because loginButton is only set there.
		loginButton.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void autoMaticallLogin(Activity paramActivity) {

	}

	public static void clean() {
	}

	/**
	 * 自定义布局
	 */

	private void customizedLoginBtn(Context context, int resId) {

		// Drawable names are looked up in the context's own package; getIdentifier yields 0 when
		// the name is absent.
		int logoId = getDrawableId(context, "tw__ic_logo_default", null);
		loginButton.setCompoundDrawablesWithIntrinsicBounds(null, loginButton.getResources().getDrawable(logoId),
				null, null);
		// 自定义 bg
		int backgroundId = getDrawableId(context, "tw__login_btn_custom", null);
		// The default background is set first and then replaced by resId when it is above 0.
		loginButton.setBackgroundResource(backgroundId);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setCompoundDrawablePadding(0);
		loginButton.setText("");
		loginButton.setTextColor(Color.TRANSPARENT);
		if (resId > 0) {
			loginButton.setBackgroundResource(resId);
		}
	}

	@Override
	public int getRequestCode() {

		// Returned so onActivityResult callers can tell these results apart.
		return DEFAULT_AUTH_REQUEST_CODE;
	}

	public String connect() {

		// Reads the session the SDK marks active after a successful login; with no active session,
		// the next line throws.
		TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		return session.getUserId() + "";
	}

	public int getDrawableId(Context context, String name, String packageName) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

}
