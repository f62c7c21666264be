/*
 * Read-only view of the game's payment parameters; each getter looks up one fixed key and returns
 * null when the key is absent.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.util.Map;

/** The game's payment parameters. */
public class PayInfo {
	private final Map<String, String> params;

	public PayInfo(Map<String, String> params) {
		// Keeps the map itself, so later changes to it show through the getters; it must not be
		// null.
		this.params = params;
	}

	public String getRole() {
		return params.get("role");
	}

	public String getRoleId() {
		return params.get("roleId");
	}

	public String getServer() {
		return params.get("server");
	}

	public String getServerId() {
		return params.get("serverId");
	}

	public String getGoodsName() {
		return params.get("goodsName");
	}

	public String getGoodsDes() {
		return params.get("goodsDes");
	}

	public String getCallBackInfo() {
		return params.get("callBackInfo");
	}

	public String getFeePointId() {
		return params.get("feePointId");
	}
}
