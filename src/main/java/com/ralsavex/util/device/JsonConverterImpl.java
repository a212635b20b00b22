/*
 * Converts objects to and from JSON with one shared Gson instance and never lets a parse error
 * escape: a null argument, malformed text or a type mismatch gives null. Lists are parsed element
 * by element against the given class. toQueryString only forwards to the shared map helper.
 */
package com.ralsavex.util.device;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson conversions for {@link AppUtils#getJsonUtil()}; parse failures give null.
 */
final class JsonConverterImpl implements com.ralsavex.util.interf.JsonConverter {

    private final Gson gson = new Gson();

    @Override
    public String toJson(Object obj) {
        // Gson writes a null object as the text "null".
        return gson.toJson(obj);
    }

    @Override
    public <T> List<T> fromJsonList(String json, Class<T> clz) {
        if (json == null || clz == null) {
            return null;
        }
        try {
            // Class<T> cannot describe List<T>, so the text is read as a tree first and each array
            // item is then converted on its own; empty input gives a null element and a JSON
            // object gives a non-array, and both return null.
            JsonElement element = gson.fromJson(json, JsonElement.class);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(gson.fromJson(item, clz));
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> clz) {
        if (json == null || clz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toQueryString(Map<String, String> params) {
        return AppUtils.getMapUtil().toQueryString(params);
    }
}
