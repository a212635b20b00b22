package com.ralsavex.base.helper;

import android.text.TextUtils;

public class UrlParamUtils {

    /**
     * 向url追加参数
     *
     * @param url   原始url
     * @param param url上新的参数（ K=V 格式）
     * @return 追加参数后的url
     */
    public static String appendParam(String url, String param) {
        if (!TextUtils.isEmpty(url)) {
            // This is a substring test. For example, "a=1" also matches inside "ba=10", and the
            // URL is returned unchanged.
            if (url.contains(param)) { // 如果Url中包含了该参数，则跳过。
                return url;
            }
            if (url.contains("#")) { // 特殊处理 URL 中 # 的情况
                // Limit 2 keeps everything after the first '#' intact. "p?x=1#top" plus "y=2"
                // gives "p?x=1&y=2#top".
                String[] splits = url.split("#", 2);
                return joinParam(splits[0], param) + "#" + splits[1];
            } else {
                return joinParam(url, param);
            }
        }
        return url;
    }

    /**
     * 连接参数
     *
     * @param url   原始url
     * @param param 参数（ K=V 格式）
     * @return 追加参数后的url
     */
    private static String joinParam(String url, String param) {
        if (url.contains("?")) { // Url 中已有 "?"
            // A trailing '?' gets no '&': "p?" plus "y=2" gives "p?y=2".
            if (url.length() != url.indexOf("?") + 1) { // 包含"?" 不是在 Url 的最后一位。
                url = url + "&" + param;
            } else {
                url = url + param;
            }
        } else {
            url = url + "?" + param;
        }
        return url;
    }

}
