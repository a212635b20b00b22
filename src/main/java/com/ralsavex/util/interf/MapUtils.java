/*
 * Declares building a query string from a string map and an emptiness check that accepts a null
 * map.
 */
package com.ralsavex.util.interf;

import android.support.annotation.Nullable;

import java.util.Map;

public interface MapUtils {
    String toQueryString(Map<String, String> params);

    <K, V> boolean isEmptyMap(@Nullable Map<K, V> map);
}
