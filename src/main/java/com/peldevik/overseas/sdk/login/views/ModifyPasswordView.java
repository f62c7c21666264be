package com.peldevik.overseas.sdk.login.views;

import android.view.View;

import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;

/** Changes the account's password. */
public class ModifyPasswordView extends BaseView {
	public ModifyPasswordView(BaseActivity activity, String account, boolean isEmail, boolean allowBind) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
	}
}
