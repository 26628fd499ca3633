package app.meltenix.kwa.common.util;

import app.meltenix.kwa.common.retrofit.gson.JsonUtil;

/**
 * Static JSON helpers for Java and Kotlin callers; the parsing itself is JsonUtil's.
 */
public class GsonUtil {

    /**
     * Returns null for null or malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtil.Companion.fromJson(json, clazz);
    }

    /**
     * Returns the value of a top-level key as text: a string as it is, an object or array as its
     * JSON. Null when the JSON is null or blank, malformed, or lacks the key.
     */
    public static String getJson(String json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object value = JsonUtil.Companion.findObject(json, key);
        return value == null ? null : value.toString();
    }
}
