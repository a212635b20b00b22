/*
 * Builds a RouteBus from a custom URI and URL-encodes single values. toRouteBus asks UriChecker to
 * confirm that the path splits into four elements. It then maps elements one to three to trade
 * line, page type and action, and turns the query into a Bundle of strings. A null or invalid URI
 * yields null.
 */
package com.ralsavex.zzrouter.utils;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Description : 自定义路由URI解析器
 */
public class RouteParser {

    /**
     * 将Uri转换为路由参数
     *
     * @param uri 自定义Uri
     * @return 失败返回null
     */
    @Nullable
    public static RouteBus toRouteBus(Uri uri) {
        RouteBus route = null;
        //判空和规则检测
        if (UriChecker.isValid(uri)) {
            // A path such as "/home/detail/jump" splits into "", "home", "detail", "jump", so the
            // leading empty element is why indices start at 1.
            String[] paths = splitPath(uri.getPath());
            //开始创建Router对象
            //每个Path返回的数组第一个总为空，所以下表均+1
            route = new RouteBus()
                    .setUri(uri)
                    .setAuthority(uri.getAuthority())
                    .setTradeLine(paths[1])
                    .setPageType(paths[2])
                    .setAction(paths[3])
                    .setParams(RouteParser.parseQuery(uri));
        }

        if (Logger.isLoggable(Logger.VERBOSE)) {
            Logger.debug("[ZZRouter] Router generate Uri: " + uri);
        }

        return route;
    }

    public static String[] splitPath(String path) {
        // String.split drops trailing empty strings, so "/a/b/c/" still yields four elements while
        // "/a/b/" yields only three.
        return path == null ? null : path.split("/");
    }

    /**
     * Parses the {@link Uri}'s encoded query component into a {@link Bundle}
     * of decoded names and their query parameter values.
     *
     * @return the parsed parameters, or null if the uri has no query
     */
    private static Bundle parseQuery(Uri uri) {
        final String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        Bundle result = new Bundle();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' found past this segment belongs to a later pair, so a bare name such as "b"
            // in "a=1&b" ends at the end of its segment instead.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            String decodedName = Uri.decode(name);

            // Uri.getQueryParameter returns the first match, so a repeated name keeps its first
            // value.
            result.putString(decodedName, uri.getQueryParameter(decodedName));
            // Move start past the '&'.
            start = end + 1;
        } while (start < query.length());

        return result;
    }

    public static String encode(String value) {
        if (value == null) return "";

        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException caught) {
            caught.printStackTrace();
            return value;
        }
    }


}
