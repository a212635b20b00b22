/*
 * Null-tolerant string checks and URL encoding, used by the SDK and the app.
 */
package com.dortefen.lego.util;

import java.net.URLEncoder;

/**
 * String helpers of the Lego SDK, used by the app as well.
 */
public class DeviceInfoUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Empty or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        // trim drops leading and trailing control characters and spaces, so a string of only tabs
        // and spaces counts as blank.
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * URL-encodes in UTF-8; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
