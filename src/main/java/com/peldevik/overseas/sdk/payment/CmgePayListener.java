/*
 * Callback the game passes to PayActivity.start; PayActivity calls it with each payment result.
 */
package com.peldevik.overseas.sdk.payment;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

/** The game's payment listener. */
public interface CmgePayListener {
	void onPayFinish(PayCallbackInfo info);
}
