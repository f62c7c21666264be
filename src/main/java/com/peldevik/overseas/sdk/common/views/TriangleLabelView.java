/*
 * A TextView that has only the inflation constructor, so it can be built only from layout XML;
 * setPrimaryText just sets its text.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The corner label of a pay item, such as its rebate. */
public class TriangleLabelView extends TextView {
	public TriangleLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrimaryText(String text) {
		setText(text);
	}
}
