package com.peldevik.overseas.sdk.login.views;

import android.view.View;

import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;

/** Binds an email to the account. */
public class BindEmailView extends BaseView {
	public BindEmailView(BaseActivity activity, String account, boolean allowBind) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
	}
}
