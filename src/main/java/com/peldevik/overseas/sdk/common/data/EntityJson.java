/*
 * Turns alternating names and values into one JSONObject; on a JSONException it logs the trace and
 * returns the pairs put so far.
 */
package com.peldevik.overseas.sdk.common.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds an entity's JSON from name/value pairs. */
public class EntityJson {
	public static JSONObject of(Object... pairs) {
		JSONObject jo = new JSONObject();
		try {
			// An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
			for (int i = 0; i < pairs.length; i += 2) {
				jo.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
