/*
 * Lazily created singleton that reads its settings from string resources on first use and then
 * keeps each value once it is set.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.utils.ResUtil;

/** Settings: server URL, app id and debug flag, read from string resources unless set. */
public class ConfigManager {
	private static ConfigManager instance;
	private String serverUrl;
	private String appId;
	private boolean debug;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private void load(Context context) {
		// appId and debug load together; isDebug does not call load, so it returns false until
		// getServerUrl or getAppId has run.
		if (appId == null) {
			appId = context.getString(ResUtil.getStringId(context, "cmge_app_id"));
			debug = Boolean.parseBoolean(context.getString(ResUtil.getStringId(context, "cmge_debug")));
		}
		// A URL set through setServerUrl before first use is kept, which is how GameExample points
		// the SDK at its own server.
		if (serverUrl == null) {
			serverUrl = context.getString(ResUtil.getStringId(context, "cmge_server_url"));
		}
	}

	public String getServerUrl(Context context) {
		load(context);
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getAppId(Context context) {
		load(context);
		return appId;
	}

	public boolean isDebug() {
		return debug;
	}
}
