/*
 * Lets the user enter an email and bind it to the given account. A tap on the button validates the
 * trimmed input locally, then runs LoginService.bindEmail in an ActivityTask. On code 0 the email
 * is recorded through AccountUtil and the view pops; otherwise a toast shows the server's message
 * or a network error.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.flow.InputValidator;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.utils.ResUtil;

/** Binds an email to the account; on success the bound email is stored and the view pops. */
public class BindEmailView extends BaseView {
	private BaseActivity activity;
	private String account;
	private EditText emailEdit;

	public BindEmailView(BaseActivity activity, String account, boolean allowBind) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_bind_email_view"));
		this.activity = activity;
		this.account = account;
		emailEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_bind_email_edit"));
		findViewById(ResUtil.getId(activity, "cmge_bind_email_bt")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed so leading or trailing spaces neither fail the pattern check nor reach the
		// server.
		final String email = emailEdit.getText().toString().trim();
		String error = InputValidator.checkEmail(email, activity);
		// Invalid input stops here with a toast, and no request is sent.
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
				return LoginService.getInstance(activity).bindEmail(account, email);
			}

			@Override
			protected void onPostExecute(BaseResponse result) {
				// A null result means the call got no answer; any non-zero code means the server
				// refused the binding.
				if (result != null && result.code == 0) {
					// The local record changes only after the server accepts the binding.
					AccountUtil.setBoundEmail(activity, email);
					activity.popView();
				} else {
					activity.showToast(result != null ? result.message
							: activity.getString(ResUtil.getStringId(activity, "cmge_netwrok_error")));
				}
			}
		}.execute();
	}
}
