/*
 * Writes the keys token, userName and sign under the short name s, and parseJson reads them back
 * as empty strings when missing. Because JSONObject.put with a null value removes the key,
 * buildJson leaves out any field that is null.
 */
package com.peldevik.overseas.sdk.common.data;

import org.json.JSONObject;

/** Session token, user name and sign, as a login answer gives them. */
public class SessionInfo implements JsonSerializable {
	public String token;
	public String userName;
	public String sign;

	@Override
	public JSONObject buildJson() {
		return EntityJson.of("token", token, "userName", userName, "sign", sign);
	}

	@Override
	public String getShortName() {
		return "s";
	}

	@Override
	public void parseJson(JSONObject jo) {
		token = jo.optString("token");
		userName = jo.optString("userName");
		sign = jo.optString("sign");
	}
}
