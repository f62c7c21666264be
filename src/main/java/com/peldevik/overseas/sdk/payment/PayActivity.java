/*
 * Shows the payment page for the game's parameters and reports the outcome to the game. start
 * stores the listener in a static field and passes the parameters through the Intent. onCreate
 * wraps them in PayInfo and loads the pay list in an ActivityTask, then either pushes the list
 * view or reports a failure and closes. Every result goes through onPayResult, which calls the
 * listener and, in the one-argument form, finishes the activity.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayConfig;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.payment.common.entity.PayMethod;
import com.peldevik.overseas.sdk.payment.common.views.PayListView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;

/** The pay page: loads the pay list from the server and shows it; hands the result to the game. */
public class PayActivity extends BaseActivity {
	/**
	 * Static, so it outlives the start call and is shared by every pay page; each start replaces
	 * it.
	 */
	private static CmgePayListener payListener;
	private PayInfo payInfo;

	/** The pay list answer's data. */
	static class PayList {
		PayConfig config;
		PayItem[] items;
		PayMethod[] methods;
	}

	public static void start(Activity activity, HashMap<String, String> params, CmgePayListener listener) {
		payListener = listener;
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("params", params);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(ResUtil.getStringId(this, "cmge_pay_title"));
		// The HashMap that start put in the Intent comes back as Serializable, hence the unchecked
		// cast.
		payInfo = new PayInfo((HashMap<String, String>) getIntent().getSerializableExtra("params"));
		new ActivityTask<String>() {
			@Override
			public Activity getActivity() {
				return PayActivity.this;
			}

			@Override
			protected Object doInBackground() {
				return LoginService.getInstance(PayActivity.this).getPayList();
			}

			@Override
			protected void onPostExecute(String json) {
				BaseResponse rsp = JsonUtil.fromJson(BaseResponse.class, json);
				// The same text is parsed twice: once for code and message, and once for the data
				// object's config, items and methods.
				PayList list = JsonUtil.fromJsonData(PayList.class, json);
				// Items are required, but config and methods may be null; any failure here reports
				// status -1 and closes the page.
				if (rsp == null || rsp.code != 0 || list == null || list.items == null) {
					PayCallbackInfo info = new PayCallbackInfo();
					info.statusCode = -1;
					// Falls back to the local failure string when there is no server message.
					info.desc = rsp == null || rsp.message == null
							? getString(ResUtil.getStringId(PayActivity.this, "cmge_pay_purchase_failure")) : rsp.message;
					onPayResult(info);
					return;
				}
				pushView(new PayListView(PayActivity.this, PayActivity.this, list.config, list.items, payInfo,
						list.methods));
			}
		}.execute();
	}

	public void onPayResult(PayCallbackInfo info) {
		onPayResult(info, true);
	}

	/** Hands the result to the game's listener, and closes the pay page when close is true. */
	public void onPayResult(PayCallbackInfo info, boolean close) {
		if (payListener != null) {
			payListener.onPayFinish(info);
		}
		if (close) {
			finish();
		}
	}
}
