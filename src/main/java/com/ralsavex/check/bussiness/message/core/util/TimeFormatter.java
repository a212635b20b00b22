/*
 * Turns epoch-millisecond times into display texts for the message pages. Both public formatters
 * compare the time with the current clock through Calendar in the default time zone. They check
 * today, then yesterday, then the same year, in that order, and hand the chosen pattern to the
 * app's date formatter.
 */
package com.ralsavex.check.bussiness.message.core.util;

import com.ralsavex.util.device.AppUtils;

import java.util.Calendar;

/**
 * Time texts of the message pages. A time of 0 or less (unknown) gives "".
 */
public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * Message center: "刚刚" within a minute, "N分钟前", "N小时前" within the day, "昨天", then
     * "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String formatRelativeTime(long time) {
        if (time <= 0) {
            return "";
        }
        // A time in the future gives a negative diff, which counts as under a minute and reads 刚刚.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division rounds down, so 150000 ms gives 2分钟前.
            return diff / MINUTE + "分钟前";
        }
        // This is reached only after an hour or more; for example, 3.5 hours earlier on the same
        // day gives 3小时前.
        if (isSameDay(time, 0)) {
            return diff / HOUR + "小时前";
        }
        if (isSameDay(time, -1)) {
            return "昨天";
        }
        // Anything older than yesterday gets a date. The year is added only when it differs from
        // the current one.
        return formatDate(time, isSameYear(time) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * System message list: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatSmartDate(long time) {
        if (time <= 0) {
            return "";
        }
        if (isSameDay(time, 0)) {
            return formatDate(time, "HH:mm");
        }
        if (isSameDay(time, -1)) {
            return "昨天 " + formatDate(time, "HH:mm");
        }
        return formatDate(time, isSameYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(long time, String pattern) {
        return AppUtils.getDateFormatter().formatDate(time, pattern);
    }

    /**
     * Whether time falls on the day dayOffset days from today.
     */
    private static boolean isSameDay(long time, int dayOffset) {
        Calendar day = Calendar.getInstance();
        // Shifts today by dayOffset, and Calendar carries over year ends, so yesterday seen from a
        // year's first day falls in the previous year.
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Both the year and the day of year must match, since the day of year alone repeats every
        // year.
        return day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return Calendar.getInstance().get(Calendar.YEAR) == target.get(Calendar.YEAR);
    }
}
