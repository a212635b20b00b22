/*
 * Maps between the level names debug, verbose, info, warn and mparam and the Logger priorities. It
 * also validates level names and extracts the level prefix from log file names such as info_2.
 */
package com.ralsavex.locallog;

import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;

class LogLevels {

    public static boolean isValidLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return false;
        }
        return "debug".equals(level)
                || "verbose".equals(level)
                || "info".equals(level)
                || "warn".equals(level)
                || "mparam".equals(level);
    }

    /**
     * Returns true only when the array is non-empty and every entry is one of the five names. A
     * single empty or unknown entry fails the whole array.
     */
    public static boolean areValidLevels(String[] levels) {
        if (levels == null || levels.length <= 0) {
            return false;
        }
        boolean result = true;
        for (String level : levels) {
            if (TextUtils.isEmpty(level)) {
                result = false;
                break;
            }
            if (!("debug".equals(level)
                    || "verbose".equals(level)
                    || "info".equals(level)
                    || "warn".equals(level)
                    || "mparam".equals(level))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 级别由低到高进行排序，level对应的值越小表示越低的级别
     *
     * @param level 级别
     * @return 级别的大小
     */
    public static int levelToPriority(String level) {
        // An unknown or empty name gets Integer.MAX_VALUE, which is above every real level. debug
        // and verbose share VERBOSE, and priorityToLevel maps VERBOSE back to verbose, so a round
        // trip turns debug into verbose.
        int result = Integer.MAX_VALUE;
        if (TextUtils.isEmpty(level)) {
            result = Integer.MAX_VALUE;
        } else if (level.equals("debug") || level.equals("verbose")) {
            result = Logger.VERBOSE;
        } else if (level.equals("info")) {
            result = Logger.INFO;
        } else if (level.equals("warn")) {
            result = Logger.WARN;
        } else if (level.equals("mparam")) {
            result = Logger.RECORD;
        }
        return result;
    }

    public static String getTagPrefix(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "unknown";
        }
        // info_3 gives info. info gives a single piece and _3 gives an empty first piece, so both
        // return unknown. info_ also returns unknown, because split drops trailing empty strings.
        String[] strings = tag.split("_");
        if (strings == null || strings.length < 2
                || TextUtils.isEmpty(strings[0])) {
            return "unknown";
        }
        return strings[0];
    }

    /**
     * Any priority outside the four mapped ones yields unknown, and LogWriter then uses unknown as
     * the file prefix.
     */
    public static String priorityToLevel(int priority) {
        String level = "unknown";
        switch (priority) {
            case Logger.VERBOSE:
                level = "verbose";
                break;
            case Logger.INFO:
                level = "info";
                break;
            case Logger.WARN:
                level = "warn";
                break;
            case Logger.RECORD:
                level = "mparam";
                break;
        }
        return level;
    }
}
