/*
 * AppInfo and SessionInfo implement it, and in each of them buildJson and parseJson use the same
 * keys, so an object round-trips.
 */
package com.peldevik.overseas.sdk.common.data;

import org.json.JSONObject;

/** An item that goes into a request body under its short name, or is read from an answer. */
public interface JsonSerializable {
	JSONObject buildJson();

	String getShortName();

	void parseJson(JSONObject jo);
}
