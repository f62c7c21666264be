/*
 * Declares what a third-party login provider supplies: setup from the Application, a login started
 * with a callback and string arguments, a button view, forwarding of activity results, auto-login,
 * cleanup and its request code.
 */
package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

/** A third-party login, reached through CmgeCallTool by reflection. */
public interface ICmgeThirdLogin {
	boolean init(Application application);

	void loginPrepare(ILoginCallBack callBack, String[] args);

	View getButtonView(Activity activity, int backgroundResourceId);

	void setActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void autoMaticallLogin(Activity activity);

	int getRequestCode();
}
