/*
 * A GridView that adds nothing of its own, with only the constructor used when it is inflated from
 * an XML layout.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of payment ways. */
public class PayGridView extends GridView {
	public PayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
