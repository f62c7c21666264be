/*
 * Looks up resource ids by name through Resources.getIdentifier in the context's own package, with
 * one thin wrapper per resource type.
 */
package com.peldevik.overseas.sdk.utils;

import android.content.Context;

/** Resource ids looked up by name in the app's package; 0 when there is none. */
public class ResUtil {
	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so callers must treat
	 * 0 as missing.
	 */
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}
}
