/*
 * Wraps one shared Gson instance; both methods log any parse error and return null, so callers
 * must check for null.
 */
package com.peldevik.overseas.sdk.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Maps server answers onto plain classes; null when the text is not such JSON. */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(Class<T> cls, String json) {
		try {
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.log(e);
			return null;
		}
	}

	/** Maps the answer's "data" object. */
	public static <T> T fromJsonData(Class<T> cls, String json) {
		try {
			// An answer that is not a JSON object throws in getAsJsonObject and ends in the catch,
			// while a missing data key returns null without logging.
			JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
			return data == null ? null : GSON.fromJson(data, cls);
		} catch (Exception e) {
			LogUtil.log(e);
			return null;
		}
	}
}
