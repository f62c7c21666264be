/*
 * Adapts the LINE login SDK to the helper interface used by the reflective caller. loginPrepare
 * stores the callback and the channel id, and autoMaticallLogin starts the LINE login activity
 * with that id. setActivityResult reads the returned intent and reports success with the LINE user
 * id, or failure, to the stored callback. The button built here is only styled; login starts
 * through autoMaticallLogin.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class CmgeLineLoginUtil implements ICmgeThirdLogin {
	//设置LINE的初始数据
	private ILoginCallBack loginCallBack = null;
	private Button loginButton = null;
	/**
	 * Request code for the login activity; getRequestCode exposes it so onActivityResult can route
	 * results here.
	 */
	private int REQUEST_CODE = 1001001;
	private String channelId = "";

	@Override
	public boolean init(Application application) {

		// Ready only when the LINE SDK class can be loaded.
		if (ReflexUtil.getClass("com.linecorp.linesdk.auth.LineLoginApi") != null) {
			return true;
		}
		return false;
	}

	@Override
	public void loginPrepare(ILoginCallBack paramCallBack, String[] args) {
		loginCallBack = paramCallBack;
		// args[0] must hold the channel id; an empty array throws here, and the reflective caller
		// only prints the exception.
		channelId = args[0];
	}

	@Override
	public View getButtonView(final Activity paramActivity, int backgroundResourceId) {
		loginButton = new Button(paramActivity);
		customizedLoginBtn(backgroundResourceId);
		return loginButton;
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// requestCode and resultCode are not checked; the result comes from the intent alone.
			// Any exception, such as a null callback when loginPrepare has not run, is printed.
			LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
			switch (result.getResponseCode()) {
			case SUCCESS:
				String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
				String userID = result.getLineProfile().getUserId();
				loginCallBack.loginResult(true, userID, null);
				break;
			case CANCEL:
				Log.e("ERROR", "LINE Login Canceled by user!!");
				loginCallBack.loginResult(false, null, null);
				break;
			default:
				Log.e("ERROR", "Login FAILED!");
				Log.e("ERROR", result.getErrorData().toString());
				loginCallBack.loginResult(false, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void autoMaticallLogin(Activity paramActivity) {
		doLineLogin(paramActivity);
	}

	/**
	 * 自定义布局
	 */

	private void customizedLoginBtn(int resId) {
		loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		loginButton.setCompoundDrawablePadding(0);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setText("");
		loginButton.setTextColor(Color.TRANSPARENT);
		// A resId of 0 keeps the button's default background.
		if (resId > 0) {
			loginButton.setBackgroundResource(resId);
		}
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}

	private void doLineLogin(final Activity paramActivity) {
		try {
			Intent loginIntent = LineLoginApi.getLoginIntent(paramActivity, channelId);
			paramActivity.startActivityForResult(loginIntent, REQUEST_CODE);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}
}
