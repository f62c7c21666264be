/*
 * Reads the VK app id from the server's JSON config and copies it into LoginConstants.vkAppId,
 * where it replaces the previous value only when the received id is non-empty.
 */
package com.peldevik.overseas.sdk.login.config;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.common.data.JsonSerializable;
import com.peldevik.overseas.sdk.common.util.LogUtil;

import org.json.JSONObject;

/** vk app id配置项 */
public class VkAppIdConfig implements JsonSerializable {
	// Json key
	private final String key = "l";
	// vkappid key
	private final String appIdKey = "a";

	public String vkAppId = "";
	
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return key;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			// The cast requires the value under key "l" to be a JSONObject. A missing key yields
			// null, and the method then does nothing.
			JSONObject value = (JSONObject) jo.opt(getShortName());
			if (value != null) {
				//解析vk appid
				vkAppId = value.optString(appIdKey, null);
				if (vkAppId != null && !"".equals(vkAppId)) {
					LoginConstants.vkAppId = vkAppId;
					LogUtil.log("Get VK APPID - " + LoginConstants.vkAppId + " from server");
				}
			}
		}
	}
}
