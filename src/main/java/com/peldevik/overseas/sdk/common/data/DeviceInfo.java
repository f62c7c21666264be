package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.provider.Settings;

/** The device's id and model. */
public class DeviceInfo {
	public String deviceId;
	public String model = android.os.Build.MODEL;

	public DeviceInfo(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
