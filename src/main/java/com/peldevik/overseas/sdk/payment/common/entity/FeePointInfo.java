/*
 * Holds the fee point id of an order; LoginService.createOrder sends it alongside the OrderEntity.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.data.EntityJson;
import com.peldevik.overseas.sdk.common.data.JsonSerializable;

import org.json.JSONObject;

/** The fee point (price item) of an order. */
public class FeePointInfo implements JsonSerializable {
	private String feePointId;

	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}

	@Override
	public JSONObject buildJson() {
		return EntityJson.of("feePointId", feePointId);
	}

	@Override
	public String getShortName() {
		// A fixed short name for this entity type; the other entities here use e, m, o and p.
		return "f";
	}

	@Override
	public void parseJson(JSONObject jo) {
		feePointId = jo.optString("feePointId");
	}
}
