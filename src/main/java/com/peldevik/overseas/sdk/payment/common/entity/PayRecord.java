/*
 * Collects a payment's outcome through setters: order ids, payment id and type, status and result
 * codes, detail and token. It serialises this for LoginService.submitPayRecord together with the
 * order.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.data.EntityJson;
import com.peldevik.overseas.sdk.common.data.JsonSerializable;

import org.json.JSONObject;

/** The outcome of a payment, reported to the server. */
public class PayRecord implements JsonSerializable {
	private String orderId;
	private String orderNo;
	/**
	 * Ints default to 0 and are sent as 0 when not set.
	 */
	private int paymentId;
	private int payType;
	private String status;
	private String code;
	private String resultCode;
	private String detail;
	private String token;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public JSONObject buildJson() {
		// All nine keys are passed on every build, set or not.
		return EntityJson.of("orderId", orderId, "orderNo", orderNo, "paymentId", paymentId, "payType", payType,
				"status", status, "code", code, "resultCode", resultCode, "detail", detail, "token", token);
	}

	@Override
	public String getShortName() {
		// A fixed short name for this entity type, distinct from the e, f, m and o used by the
		// others.
		return "p";
	}

	@Override
	public void parseJson(JSONObject jo) {
		// Missing string keys read back as empty strings and missing ints as 0.
		orderId = jo.optString("orderId");
		orderNo = jo.optString("orderNo");
		paymentId = jo.optInt("paymentId");
		payType = jo.optInt("payType");
		status = jo.optString("status");
		code = jo.optString("code");
		resultCode = jo.optString("resultCode");
		detail = jo.optString("detail");
		token = jo.optString("token");
	}
}
