/*
 * Converts route parameter strings into boxed numbers and booleans for reflective field injection
 * in Router.injectFields, which treats a null result as "leave the field unchanged". Null or empty
 * input returns null at once. Text that fails to parse also returns null, after the exception is
 * printed and logged.
 */
package com.ralsavex.zzrouter;

import com.dortefen.ralsavex.lib.log.core.Logger;

/** 类型解析辅助工具。
 */
public final class ParseUtils {

    public static Integer parseInteger(String intStr) {
        if (intStr == null || intStr.length() == 0) {
            return null;
        }
        try {
            // Example: "42" gives 42, while "4.2" or "99999999999" (beyond int range) throw
            // NumberFormatException inside and yield null.
            return Integer.parseInt(intStr);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("[ZZRouter] ParseUtils: " + e);
        }
        return null;
    }

    public static Long getLong(String longStr) {
        if (longStr == null || longStr.length() == 0) {
            return null;
        }
        try {
            return Long.parseLong(longStr);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("[ZZRouter] ParseUtils: " + e);
        }
        return null;
    }

    public static Boolean getBoolean(String boolStr) {
        if (boolStr == null || boolStr.length() == 0) {
            return null;
        }
        try {
            // Gives true only for "true" in any letter case; any other non-empty text gives false,
            // not null.
            return Boolean.parseBoolean(boolStr);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("[ZZRouter] ParseUtils: " + e);
        }
        return null;
    }

    public static Float getFloat(String floatStr) {
        if (floatStr == null || floatStr.length() == 0) {
            return null;
        }
        try {
            Float f = Float.parseFloat(floatStr);
            // NaN and infinite results become 0 rather than null, so "NaN" or "1e99" (which parses
            // to Infinity as a float) yields 0.0f.
            return (f.isNaN() || f.isInfinite()) ? 0 : f;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("[ZZRouter] ParseUtils: " + e);
        }
        return null;
    }

    public static Double getDouble(String doubleStr) {
        if (doubleStr == null || doubleStr.length() == 0) {
            return null;
        }
        try {
            Double d = Double.parseDouble(doubleStr);
            // Same mapping as getFloat: "NaN" or "1e400" yields 0.0 instead of the special value.
            return (d.isNaN() || d.isInfinite()) ? 0 : d;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("[ZZRouter] ParseUtils: " + e);
        }
        return null;
    }
}
