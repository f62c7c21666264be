/*
 * Checks the JSON bodies that RequestBuilder makes. Every body carries an a object with the app
 * id, an s field and a Session field, plus one keyed object for each entity it is given, left out
 * when that entity is null. It also checks that VkAppIdConfig reads the VK app id from l.a into
 * LoginConstants and keeps the old value when that value is empty or missing.
 */
package com.peldevik.overseas.sdk.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevik.overseas.sdk.common.config.LoginConstants;
import com.peldevik.overseas.sdk.login.config.VkAppIdConfig;
import com.peldevik.overseas.sdk.payment.common.entity.ExtraEntity;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardEntity;
import com.peldevik.overseas.sdk.payment.common.entity.OrderEntity;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
	private static void assertCommon(JSONObject body) throws Exception {
		assertEquals("10001", body.getJSONObject("a").getString("id"));
		assertTrue(body.has("s"));
		assertTrue(body.has("Session"));
	}

	@Test
	public void everyBodyCarriesAppSessionAndItsEntities() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RequestBuilder builder = RequestBuilder.getInstance(context);
		ExtraEntity extra = new ExtraEntity();
		extra.account = "hero";
		// An ExtraEntity goes under e; a null one leaves e out.
		JSONObject body = builder.buildRequest(extra);
		assertCommon(body);
		assertEquals("hero", body.getJSONObject("e").getString("account"));
		assertFalse(builder.buildRequest((ExtraEntity) null).has("e"));

		OrderEntity order = new OrderEntity();
		order.setRole("mage");
		FeePointInfo fee = new FeePointInfo();
		fee.setFeePointId("fp1");
		// The order and fee point go under o and f; a null fee point leaves f out while o stays.
		body = builder.buildRequest(order, fee);
		assertCommon(body);
		assertEquals("mage", body.getJSONObject("o").getString("role"));
		assertEquals("fp1", body.getJSONObject("f").getString("feePointId"));
		assertFalse(builder.buildRequest(order, (FeePointInfo) null).has("f"));

		PayRecord record = new PayRecord();
		record.setStatus("SUCCESS");
		// A pay record goes under p, beside the order.
		body = builder.buildRequest(order, record);
		assertCommon(body);
		assertEquals("SUCCESS", body.getJSONObject("p").getString("status"));

		MyCardEntity card = new MyCardEntity();
		card.cardId = "MC1";
		// A MyCardEntity goes under MyCardIngameCharge rather than its short name, and a null
		// order adds no o.
		body = builder.buildRequest(null, card);
		assertCommon(body);
		assertFalse(body.has("o"));
		assertEquals("MC1", body.getJSONObject("MyCardIngameCharge").getString("cardId"));
		assertFalse(body.has(card.getShortName()));
	}

	@Test
	public void vkAppIdIsReadAndKeptWhenMissing() throws Exception {
		VkAppIdConfig config = new VkAppIdConfig();
		// The id is read from l.a; each of the three later inputs lacks a usable value, so 777
		// stays in place.
		config.parseJson(new JSONObject("{\"l\":{\"a\":\"777\"}}"));
		assertEquals("777", LoginConstants.vkAppId);
		config.parseJson(new JSONObject("{\"l\":{\"a\":\"\"}}"));
		config.parseJson(new JSONObject("{\"l\":{}}"));
		config.parseJson(new JSONObject("{}"));
		assertEquals("777", LoginConstants.vkAppId);
	}
}
