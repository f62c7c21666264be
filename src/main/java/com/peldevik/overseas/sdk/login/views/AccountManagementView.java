/*
 * Account-management page shown inside a BaseActivity. The constructor's allowBind and the stored
 * login type choose between the account-info panel and the operation panel. Taps on the bind and
 * modify rows or buttons open BindEmailView, ModifyPasswordView or EmailBoundDialog. allowBind
 * also decides whether the stored account name or the constructor's email is passed to them. While
 * attached, the view shows the host's back button and header and refreshes the bound-email text;
 * detaching hides them again. The auto-login switch reads and writes LoginPrefs directly.
 */
package com.peldevik.overseas.sdk.login.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.DeviceInfoUtil;
import com.peldevik.overseas.sdk.common.util.LoginPrefs;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialog.EmailBoundDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AccountManagementView extends BaseView {
	private RelativeLayout accountInfoLayout;
	private LinearLayout bindLayout;
	private LinearLayout modifyLayout;
	private LinearLayout operationLayout;
	private Button bindButton;
	private Button modifyButton;
	private TextView bindedEmailText;
	private TextView bindText;
	/**
	 * Besides choosing the panel, this decides which name and flag onClick hands to the pushed
	 * views.
	 */
	private boolean allowBind = true;
	private BaseActivity activity;
	/**
	 * Read only on the allowBind == false paths of onClick.
	 */
	private String email = null;
	SwitchButton autoLoginSwitch;

	/**
	 * Fields are assigned before initViews, because initViews reads allowBind and activity.
	 */
	public AccountManagementView(BaseActivity activity, boolean allowBind, String email) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_account_manage_view"));
		this.activity = activity;
		this.allowBind = allowBind;
		this.email = email;
		initViews();
	}

	

	private void initViews() {
		operationLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_acct_operation_layout"));
		accountInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_acct_info_layout"));
		// The info panel appears only when the stored login type is not email and binding is
		// allowed. Any other combination shows the operation panel.
		if (DeviceInfoUtil.getLoginType(getContext()) != LoginConstants.LOGIN_TYPE_EMAIL && allowBind) {
			accountInfoLayout.setVisibility(View.VISIBLE);
			operationLayout.setVisibility(View.GONE);
		} else {
			accountInfoLayout.setVisibility(View.GONE);
			operationLayout.setVisibility(View.VISIBLE);
		}

		bindLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_layout"));
		// Both the row and its button register this view as click listener; onClick tells them
		// apart by resource id.
		bindLayout.setOnClickListener(this);
		// Returning false leaves the event unconsumed, so the click still reaches onClick. The
		// listener only sets the pressed highlight and clears it on up or cancel.
		bindLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bindLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					bindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});

		bindButton = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_go"));
		bindButton.setOnClickListener(this);

		bindedEmailText = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_binded_email_txt"));
		bindText = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_txt"));

		modifyLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_modify_layout"));

		modifyLayout.setOnClickListener(this);
		modifyLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This cast requires the hosting activity to be a ManagementCenterActivity. Page
				// scrolling is turned off while the modify row is pressed and turned back on at up
				// or cancel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ManagementCenterActivity) activity).setPageScrollEnabled(false);
					modifyLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					((ManagementCenterActivity) activity).setPageScrollEnabled(true);
					modifyLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});

		modifyButton = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_modify_go"));
		modifyButton.setOnClickListener(this);
		autoLoginSwitch = (SwitchButton) findViewById(ResUtil.getId(activity, "cmge_mc_autologin_go"));
		// The switch starts from the stored preference, and each toggle writes the new value at
		// once.
		autoLoginSwitch.setChecked(LoginPrefs.isAutoLogin(activity));
		autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LoginPrefs.setAutoLogin(activity, isChecked);
			}
		});

	}

	@Override
	protected void onAttachedToWindow() {
		// onDetachedFromWindow undoes these settings.
		activity.setBackVisibility(View.VISIBLE);
		activity.setBackEnabled(true);
		activity.setHeaderState(View.VISIBLE, 1);
		// The bound email is read again at every attach, so the text follows the current stored
		// value rather than the one at construction.
		String email = AccountUtil.getBoundEmail(getContext());
		if (email == null || "".equals(email)) {
			bindedEmailText.setText("");
			// With no bound email, the address text is cleared and the label shows the bind
			// prompt; otherwise the address appears with the already-bound label.
			bindText.setText(ResUtil.getStringId(getContext(), "cmge_m_bind_email"));
		} else {
			bindedEmailText.setText(email);
			bindText.setText(ResUtil.getStringId(getContext(), "cmge_m_bind_email_already"));
		}

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Reverses the three header and back settings made in onAttachedToWindow.
		activity.setBackVisibility(View.GONE);
		activity.setBackEnabled(false);
		activity.setHeaderState(View.GONE, 0);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(getContext(), "cmge_mc_modify_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_modify_go")) {
			// With allowBind, the stored account name is passed with flag false. Without it, the
			// constructor's email is passed with flag true.
			if (allowBind) {
				activity.pushView(new ModifyPasswordView(activity,
						AccountUtil.getAccountName(getContext()), false, allowBind));
			} else {
				activity.pushView(new ModifyPasswordView(activity, email, true, allowBind));
			}
		} else if (id == ResUtil.getId(getContext(), "cmge_mc_bind_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_bind_go")) {
			// This local shadows the field; the branch below uses this.email explicitly to reach
			// the constructor value.
			String email = AccountUtil.getBoundEmail(getContext());
			if (email == null || "".equals(email)) {
				if (allowBind) {
					activity.pushView(new BindEmailView(activity, AccountUtil.getAccountName(getContext()), allowBind));
				} else {	
					activity.pushView(new BindEmailView(activity, this.email, allowBind));
				}
			} else {
				// An already bound email opens the dialog and pushes no view.
				EmailBoundDialog.show(activity);
			}
		}
	}
}
