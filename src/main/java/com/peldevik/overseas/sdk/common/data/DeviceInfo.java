/*
 * Reads ANDROID_ID once, at construction; LoginActivity uses it as the guest account when no
 * device account is saved.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.provider.Settings;

/** The device's id. */
public class DeviceInfo {
	public String deviceId;

	public DeviceInfo(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
