/*
 * Hosts the account centre: on creation it sets the page title from a string resource and pushes
 * the account management view, passing a flag that is true for every login type except email, plus
 * the stored account name.
 */
package com.peldevik.overseas.sdk.login;

import android.os.Bundle;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.views.AccountManagementView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/** The account centre, opened by an Intent: the account page and the pages it pushes. */
public class ManagementCenterActivity extends BaseActivity {
	/**
	 * Starts true; in this class only the setter below changes it.
	 */
	private boolean pageScrollEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(ResUtil.getStringId(this, "cmge_mc_title"));
		// The login type and account name are read once here, so the view gets the values stored
		// when the page opened.
		pushView(new AccountManagementView(this,
				DeviceInfoUtil.getLoginType(this) != LoginConstants.LOGIN_TYPE_EMAIL, AccountUtil.getAccountName(this)));
	}

	/** Whether a swipe may turn the page; off while a row is pressed. */
	public void setPageScrollEnabled(boolean enabled) {
		pageScrollEnabled = enabled;
	}
}
