/*
 * Recognizes http and https URLs, extracts and compares hosts with android.net.Uri, and splices
 * query parameters into a URL ahead of any fragment.
 */
package com.ralsavex.util.device;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

final class UrlHelper implements com.ralsavex.util.interf.StringUtils {

    UrlHelper() {
    }

    @Override
    public boolean isWebUrl(String url) {
        if (url == null || url.length() <= 7) {
            return false;
        }
        int i = url.indexOf(':');
        if (i != 4 && i != 5) {
            return false;
        }
        String s = url.substring(0, i).toLowerCase();
        return s.equals("http") || s.equals("https");
    }

    @Nullable
    public String getHost(@Nullable String url) {
        if (url == null){
            return "";
        }
        if (isWebUrl(url)) {
            return Uri.parse(url).getHost();
        }
        // Text without a web scheme is read as host-first, so "example.com/p" gives "example.com";
        // Uri.getHost may still return null.
        return Uri.parse("http://" + url).getHost();
    }

    @Override
    public boolean matchesHost(String url, String targetHost) {
        String tempHost = getHost(url);
        if (tempHost != null) {
            // The comparison is exact and case-sensitive; a null host never matches.
            if (tempHost.equals(targetHost)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String appendQuery(@NonNull String url, @Nullable String appendStr) {
        if (TextUtils.isEmpty(appendStr)) {
            return url;
        }
        return buildUrl(url, appendStr == null ? new StringBuilder() : new StringBuilder(appendStr));
    }


    // 把参数插入到url的查询部分，位于'#'片段之前
    private String buildUrl(String url, StringBuilder sb) {
        if (url == null || sb == null) {
            return null;
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '&') {
            sb.append('&');
        }
        // With an existing '?', new parameters go right after it: "a.com/p?y=2" plus "x=1" gives
        // "a.com/p?x=1&y=2". Without one, the split point is just before '#' or at the end.
        int index = url.indexOf('?');
        if (index < 0) {
            sb.insert(0, '?');
            index = url.indexOf('#');
            if (index > 0) {
                index--;
            } else if (index == 0) {
                index = -1;
            } else {
                index = url.length() - 1;
            }
        }

        String first = url.substring(0, index + 1);
        String last = url.substring(index + 1);
        // The trailing '&' is dropped when nothing follows or a fragment or path follows:
        // "a.com/p#t" plus "x=1" gives "a.com/p?x=1#t".
        if (sb.length() > 0) {
            if (last.length() > 0) {
                char ch = last.charAt(0);
                if ('/' == ch || '#' == ch) {
                    sb.delete(sb.length() - 1, sb.length());
                }
            } else {
                sb.delete(sb.length() - 1, sb.length());
            }
        }
        return first + sb.toString() + last;

    }
}
