package com.jalmezo.platform.common;

import org.json.JSONObject;

/**
 * JSON 读取，缺少的键不抛异常
 */
public class DALJSONHelper {

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	/** The value as text, "" when the object or the key is absent. */
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}
}
