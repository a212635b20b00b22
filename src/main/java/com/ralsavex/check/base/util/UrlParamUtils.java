/*
 * Adds query parameters to urls while keeping any #fragment after them. It also url-encodes a
 * single value or a whole parameter map. appendParamIfAbsent and appendKeyValue both split off the
 * fragment, then use appendQuery to pick the right separator.
 */
package com.ralsavex.check.base.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 类说明：url参数工具类
 */
public class UrlParamUtils extends UriUtil {

    /**
     * 如果url中没有key参数的话，就把key参数拼接到url中，适合key,value分开拼的情况
     *
     * @return 参数完成的url
     */
    public static String appendParamIfAbsent(final String url, final String param) {
        if (!TextUtils.isEmpty(url)) {
            // This is a plain substring test on the whole url, so "a=1" is also treated as present
            // when the url has "ba=10".
            if (url.contains(param)) {
                return url;
            }

            String resultUrl = url;
            if (url.contains("#")) {
                //把#单独拿出来
                String[] splits = url.split("#", 2);
                // Splitting at the first '#' only, so the parameter lands before the fragment:
                // "p?a=1#x" plus "b=2" becomes "p?a=1&b=2#x".
                resultUrl = appendQuery(splits[0], param) + "#" + splits[1];
            } else {
                resultUrl = appendQuery(url, param);
            }
            return resultUrl;
        }

        return url;
    }

    private static String appendQuery(final String url, final String param) {
        if (url.contains("?")) {
            // Picks the separator: "p?" plus "b=2" gives "p?b=2", "p?a=1&" gives "p?a=1&b=2", and
            // "p?a=1" gives "p?a=1&b=2".
            if (url.length() == url.indexOf("?") + 1) {
                return url + param;
            }
            if (!url.endsWith("&")) {
                return url + "&" + param;
            }
            return url + param;
        }

        return url + "?" + param;
    }

    /**
     * 添加key=value到url中
     */
    public static String appendKeyValue(String url, String key, String value) {
        if (!TextUtils.isEmpty(url)) {
            // Checks the query parameter names, so an existing key with any value blocks the append.
            if (hasQueryKey(url, key)) {
                return url;
            }
            String param = key + "=" + value;
            if (url.contains("#")) {
                String[] splits = url.split("#", 2);
                return appendQuery(splits[0], param) + "#" + splits[1];
            }
            return appendQuery(url, param);

        }
        return url;
    }

    public static boolean hasQueryKey(final String url, final String key) {
        // Only the part before '#' is searched. Each '&' pair is compared by its name alone, and a
        // bare name without '=' still counts.
        String base = url.split("#", 2)[0];
        int start = base.indexOf('?');
        if (start < 0) {
            return false;
        }
        for (String pair : base.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static String encode(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // If encoding throws, the exception is printed and the original url is returned
            // unencoded.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 直接用a=b&c=d是不行的，需要encode
     *
     * @param paramMap 参数表
     * @return result 拼接结果
     */
    public static String buildQueryString(Map<String, String> paramMap) {
        if (paramMap == null) {
            return "";
        }
        StringBuilder result = new StringBuilder("");
        for (String key : paramMap.keySet()) {
            String value = paramMap.get(key);
            // Only values are encoded, keys go in as given, and the order follows the map's
            // iteration order. If encoding a value throws, as it does for null, the entry is left
            // as "key=" with no value.
            result.append(key).append("=");
            try {
                result.append(URLEncoder.encode(value, "utf-8"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            result.append("&");
        }
        if (!TextUtils.isEmpty(result)) {
            // Drops the trailing '&' left by the loop; an empty map gives "".
            return result.substring(0, result.length() - 1);
        }
        return "";
    }

}
