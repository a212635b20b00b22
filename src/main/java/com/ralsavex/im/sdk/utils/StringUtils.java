/*
 * A null-safe emptiness check in which a string of only spaces does not count as empty.
 */
package com.ralsavex.im.sdk.utils;

public class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.length() == 0;
    }
}
