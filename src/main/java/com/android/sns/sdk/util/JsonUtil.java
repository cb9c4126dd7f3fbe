/*
 * Every getter returns its default when the object is null, so lookups can be chained on an absent
 * answer.
 */
package com.android.sns.sdk.util;

import org.json.JSONObject;

/**
 * Reads from a JSONObject that may be null.
 */
public class JsonUtil {

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // Also null when the key is missing or its value is not an object.
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * null when absent.
     */
    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also falls back to def when the value is not numeric.
        return json == null ? def : json.optInt(key, def);
    }

    /**
     * false when absent.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static double getDouble(JSONObject json, String key, double def) {
        return json == null ? def : json.optDouble(key, def);
    }
}
