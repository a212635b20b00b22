/*
 * Turns a string map into a URL query string and tests maps for emptiness. Each key and value is
 * URL-encoded on its own, so '&' and '=' inside them cannot split pairs.
 */
package com.ralsavex.util.device;

import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Map helpers for {@link AppUtils#getMapUtil()}.
 */
final class MapUtilsImpl implements com.ralsavex.util.interf.MapUtils {

    /**
     * {@code k1=v1&k2=v2}, keys and values URL-encoded as UTF-8; "" for a null or empty map.
     */
    @Override
    public String toQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Pairs follow the map's iteration order; {"a b": "x&y"} gives "a+b=x%26y", since
            // URLEncoder writes a space as '+'.
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String s) {
        // A null key or value becomes an empty string, so a null value gives "k=".
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public <K, V> boolean isEmptyMap(@Nullable Map<K, V> map) {
        return map == null || map.isEmpty();
    }
}
