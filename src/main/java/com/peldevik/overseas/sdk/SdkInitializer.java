/*
 * Turns the server's init answer into an InitResult and, on success, stores the answer's settings
 * in VkAppIdConfig and LoginConstants. For example, {"code":3,"message":"busy"} gives
 * InitResult(3, "busy") and leaves the settings unchanged.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.login.config.VkAppIdConfig;
import com.peldevik.overseas.sdk.login.flow.LoginService;

import org.json.JSONObject;

/** The init call: reads the server's settings (vk app id, ad URL and text). Off the main thread. */
public class SdkInitializer {
	public static InitResult init(Activity activity) {
		String json = LoginService.getInstance(activity).init();
		try {
			JSONObject jo = new JSONObject(json);
			int code = jo.optInt("code", -1);
			if (code != InitResult.INIT_SUCCEEDED) {
				return new InitResult(code, jo.optString("message"));
			}
			JSONObject data = jo.optJSONObject("data");
			// A success that has no data object still returns success, with the settings left as
			// they were.
			if (data != null) {
				new VkAppIdConfig().parseJson(data);
				LoginConstants.adUrl = data.optString("adUrl");
				LoginConstants.adText = data.optString("adText");
			}
			return new InitResult(code, InitResult.INIT_SUCCEEDED_DESC);
		} catch (Exception e) {
			return new InitResult(-1, "SDK_INIT_FAILED");
		}
	}
}
