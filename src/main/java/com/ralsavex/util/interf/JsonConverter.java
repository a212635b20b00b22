/*
 * Declares conversion from objects to JSON text and back, including typed lists, plus turning a
 * string map into a query string.
 */
package com.ralsavex.util.interf;

import java.util.List;
import java.util.Map;

public interface JsonConverter {
    String toJson(Object obj);

    <T> List<T> fromJsonList(String json, Class<T> clz);

    <T> T fromJson(String json, Class<T> clz);

    String toQueryString(Map<String, String> params);
}
