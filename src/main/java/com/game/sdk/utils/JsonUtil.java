/*
 * Counts a JSON field as absent when it is missing, JSON null, or an empty string, and returns
 * true instead of throwing when the object or key is null.
 */
package com.game.sdk.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * key 不存在、值为 JSON null 或空串时为 true。
     */
    public static boolean isNull(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return true;
        }
        return json.optString(key, "").length() == 0;
    }
}
