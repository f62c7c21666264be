/*
 * Holds a card number and card password, and converts them to and from JSON under the keys cardId
 * and cardPassword.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.data.EntityJson;
import com.peldevik.overseas.sdk.common.data.JsonSerializable;

import org.json.JSONObject;

/** A MyCard in-game charge: card number and password. */
public class MyCardEntity implements JsonSerializable {
	public String cardId;
	public String cardPassword;

	@Override
	public JSONObject buildJson() {
		return EntityJson.of("cardId", cardId, "cardPassword", cardPassword);
	}

	@Override
	public String getShortName() {
		return "m";
	}

	@Override
	public void parseJson(JSONObject jo) {
		// Missing keys read back as empty strings, not null.
		cardId = jo.optString("cardId");
		cardPassword = jo.optString("cardPassword");
	}
}
