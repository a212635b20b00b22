/*
 * Wraps one shared Gson instance so that serialising and parsing never throw to the caller:
 * failures turn into a plain string or null.
 */
package com.ralsavex.im.sdk.utils;

import com.google.gson.Gson;

/**
 * JSON for logs and for the json parts of system message xml.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        try {
            return GSON.toJson(value);
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as the StackOverflowError Gson can hit on
            // self-referencing objects; the output then falls back to the object's toString, or
            // "null".
            return String.valueOf(value);
        }
    }

    /**
     * Returns null when the text is not valid JSON for the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Throwable e) {
            return null;
        }
    }
}
