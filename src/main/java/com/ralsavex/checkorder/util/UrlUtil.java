/*
 * URL string helpers: appendParamIfAbsent and appendKeyValueIfAbsent add a query entry only when
 * it is missing, placing it before any fragment, and buildQueryString encodes a map into a query
 * string.
 */
package com.ralsavex.checkorder.util;

import android.text.TextUtils;

import com.ralsavex.check.base.util.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlUtil {

    /**
     * 保证 paramName 参数在 url 中存在，如果不存在则追加
     * 该方法与 {@link UrlUtil#appendKeyValueIfAbsent} 不同
     * 该方法保证 paramName 参数存在，不验证是否赋值
     */
    public static String appendParamIfAbsent(String url, String paramName) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // This is a plain substring test, so a paramName found anywhere in the URL, even inside
        // another key or value, counts as present.
        if (url.contains(paramName)) {
            return url;
        }
        if (url.contains("#")) {
            // Only the first "#" splits the URL, so the entry lands before the fragment:
            // "a?x=1#top" with "y" becomes "a?x=1&y#top".
            String[] splits = url.split("#", 2);
            url = appendQueryParam(splits[0], paramName);
            url += "#" + splits[1];
        } else {
            url = appendQueryParam(url, paramName);
        }
        return url;
    }

    private static String appendQueryParam(String url, String paramName) {
        if (url.contains("?")) {
            // A trailing "?" or "&" takes the entry directly, other URLs with "?" get "&" first,
            // and a URL without "?" gets "?", so "a" becomes "a?y".
            if (url.length() == url.indexOf("?") + 1) {
                url += paramName;
            } else if (!url.endsWith("&")) url += "&" + paramName;
            else url += paramName;
        } else {
            url += "?" + paramName;
        }
        return url;
    }

    /**
     * 保证 key 参数在 url 中存在，若不存在则追加参数
     */
    public static String appendKeyValueIfAbsent(String url,String key,String value){
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (UrlParamUtils.hasQueryKey(url, key)) {
            return url;
        }
        // The value is appended as given, without encoding.
        return appendParamIfAbsent(url, key + "=" + value);
    }

    public static String buildQueryString(Map<String, String> query) {
        if (query == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        Set<String> keySet = query.keySet();
        for (String key : keySet) {
            String val = query.get(key);
            buffer.append(key).append("=");
            if (val != null) {
                try {
                    // Only values are encoded, not keys, and a null value yields "key=" with
                    // nothing after it; the order follows the map's iteration.
                    buffer.append(URLEncoder.encode(val, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            buffer.append("&");
        }
        // Drops the trailing "&", so {a="x y"} gives "a=x+y"; an empty map gives "".
        if (!TextUtils.isEmpty(buffer)) { // delete the last '&'
            return buffer.substring(0, buffer.length() - 1);
        }
        return "";
    }
}
