/*
 * Builds the app part of a request body: the constructor takes the app id from ConfigManager and
 * the package name from the context, buildJson writes them under id and pkg for the short name a,
 * and parseJson reads the same keys back, empty when missing.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.ConfigManager;

import org.json.JSONObject;

/** The app's id from the settings and its package name. */
public class AppInfo implements JsonSerializable {
	public String appId;
	public String packageName;

	public AppInfo(Context context) {
		appId = ConfigManager.getInstance().getAppId(context);
		packageName = context.getPackageName();
	}

	@Override
	public JSONObject buildJson() {
		return EntityJson.of("id", appId, "pkg", packageName);
	}

	@Override
	public String getShortName() {
		return "a";
	}

	@Override
	public void parseJson(JSONObject jo) {
		appId = jo.optString("id");
		packageName = jo.optString("pkg");
	}
}
