/*
 * String helpers for URLs and query strings. They append a parameter before any fragment, add a
 * key only when it is missing, apply UTF-8 form encoding, and split a query into an ordered map.
 */
package com.ralsavex.check.common.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class EncodeUtil {
    /**
     * param is a ready "key=value" text and is skipped if it already appears anywhere in the URL.
     * Example: "a?x=1#top" plus "y=2" gives "a?x=1&y=2#top". Only the first '#' splits off the
     * fragment; an empty or null URL is returned as is.
     */
    public static String addParam(String url , String param){
        if(!TextUtils.isEmpty(url)){
            if(url.contains(param)){
                return url;
            }
            String[] split;
            if(url.contains("#")){
                split = url.split("#" , 2);
                url = appendQuery(split[0] , param) + "#" + split[1];
            }else{
                url = appendQuery(url , param);
            }
        }
        return url;
    }

    /**
     * No '?' adds "?param"; a trailing '?' takes param directly ("a?" becomes "a?y=2"); otherwise
     * '&' is added unless the URL already ends with one.
     */
    private static String appendQuery(String url , String param){
        if(url.contains("?")){
            if(url.length() != url.indexOf("?") + 1){
                if(!url.endsWith("&")){
                    url = url + "&";
                }
                url = url + param;
            }else{
                url = url + param;
            }
        }else{
            url = url + "?" + param;
        }
        return url;
    }

    public static String addParamIfAbsent(String url , String key , String value){
        if(TextUtils.isEmpty(url)){
            return url;
        }
        // The key check is a plain substring test on the whole URL, and value is appended without
        // encoding.
        if(!url.contains(key)){
            url = addParam(url , key + "=" + value);
        }
        return url;
    }

    /**
     * Null or empty input is returned as is, and so is the input if encoding throws; URLEncoder
     * turns spaces into '+'.
     */
    public static String encode(@Nullable String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }

    /**
     * Insertion order is kept and the first value for a key wins. A bare key or one with a
     * trailing '=' maps to "". Pairs with an empty key or more than one '=' are dropped. Example:
     * "a=1&a=2&b&c=&=5" gives {a=1, b="", c=""}.
     */
    public static Map<String , String> parseQuery(String query){
        LinkedHashMap<String , String> queryMap = new LinkedHashMap<>();
        if(TextUtils.isEmpty(query)){
            return queryMap;
        }
        String[] split = query.split("&");
        for(int i = 0 ; i < split.length ; i++){
            String[] querySplit = split[i].split("=");
            if(querySplit.length == 2 && !TextUtils.isEmpty(querySplit[0]) && !TextUtils.isEmpty(querySplit[1])){
                if(!queryMap.containsKey(querySplit[0])){
                    queryMap.put(querySplit[0] , querySplit[1]);
                }
            } else if(querySplit.length == 1 && !queryMap.containsKey(querySplit[0])){
                queryMap.put(querySplit[0] , "");
            }
        }
        return queryMap;
    }
}
