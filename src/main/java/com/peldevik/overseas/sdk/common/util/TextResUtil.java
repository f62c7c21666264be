/*
 * Looks up a string resource by id; an unknown id throws Resources.NotFoundException.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

/** Text of a string resource. */
public class TextResUtil {
	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
