/*
 * Lets the user change the given account's password. A tap checks only the new password locally,
 * then sends the old and new passwords through LoginService.modifyPassword in an ActivityTask. On
 * code 0 the email-login cache, if present, is rewritten with the new password and the current
 * user id, and the view pops. Otherwise a toast shows the server's message or a network error.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.peldevik.overseas.sdk.common.data.AccountInfo;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.flow.InputValidator;
import com.peldevik.overseas.sdk.login.flow.LoginCache;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.utils.ResUtil;

/** Changes the account's password; on success the cached password is replaced and the view pops. */
public class ModifyPasswordView extends BaseView {
	private BaseActivity activity;
	private String account;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;

	public ModifyPasswordView(BaseActivity activity, String account, boolean isEmail, boolean allowBind) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_modify_password_view"));
		this.activity = activity;
		this.account = account;
		oldPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_old_password"));
		newPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_new_password"));
		findViewById(ResUtil.getId(activity, "cmge_modify_password_bt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither password is trimmed, and the old one is not checked here; the server judges it.
		final String oldPassword = oldPasswordEdit.getText().toString();
		final String newPassword = newPasswordEdit.getText().toString();
		// The new password must be 6 to 20 characters; otherwise a toast is shown and no request
		// is sent.
		String error = InputValidator.checkPassword(newPassword, activity);
		if (!error.equals(InputValidator.VALID)) {
			activity.showToast(error);
			return;
		}
		new ActivityTask<BaseResponse>() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			protected Object doInBackground() {
				return LoginService.getInstance(activity).modifyPassword(account, oldPassword, newPassword);
			}

			@Override
			protected void onPostExecute(BaseResponse result) {
				if (result != null && result.code == 0) {
					// The cached account (the name or email it logs in with) keeps its name.
					AccountInfo cache = LoginCache.load(activity);
					// With nothing cached there is no entry to update, so only the server-side
					// change happens.
					if (cache != null) {
						// save rewrites every key, so the cache value is written as null and the
						// user id is taken from the current account.
						LoginCache.save(activity, cache.account, newPassword, AccountUtil.getUserId(activity), null);
					}
					activity.popView();
				} else {
					activity.showToast(result != null ? result.message
							: activity.getString(ResUtil.getStringId(activity, "cmge_netwrok_error")));
				}
			}
		}.execute();
	}
}
