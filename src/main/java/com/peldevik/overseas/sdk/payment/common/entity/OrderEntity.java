/*
 * Collects an order's callback data, payment type and id, role, server and goods through setters.
 * It serialises them for LoginService.createOrder and submitPayRecord, which pair the order with a
 * fee point or a pay record.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.data.EntityJson;
import com.peldevik.overseas.sdk.common.data.JsonSerializable;

import org.json.JSONObject;

/** An order as it is sent to the server. */
public class OrderEntity implements JsonSerializable {
	private String callBackInfo;
	/**
	 * Ints start at 0 and are sent as 0 when their setter is never called.
	 */
	private int payType;
	private int paymentId;
	private String role;
	private String roleId;
	private String server;
	private String serverId;
	private String goodsName;
	private String goodsDes;

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	@Override
	public JSONObject buildJson() {
		// Every field is passed on each build, in the same key order that parseJson reads them.
		return EntityJson.of("callBackInfo", callBackInfo, "payType", payType, "paymentId", paymentId, "role", role,
				"roleId", roleId, "server", server, "serverId", serverId, "goodsName", goodsName, "goodsDes", goodsDes);
	}

	@Override
	public String getShortName() {
		return "o";
	}

	@Override
	public void parseJson(JSONObject jo) {
		// A missing string key reads back as an empty string and a missing int as 0, so a parsed
		// order never has null fields.
		callBackInfo = jo.optString("callBackInfo");
		payType = jo.optInt("payType");
		paymentId = jo.optInt("paymentId");
		role = jo.optString("role");
		roleId = jo.optString("roleId");
		server = jo.optString("server");
		serverId = jo.optString("serverId");
		goodsName = jo.optString("goodsName");
		goodsDes = jo.optString("goodsDes");
	}
}
