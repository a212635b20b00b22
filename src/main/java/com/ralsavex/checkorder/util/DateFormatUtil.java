/*
 * Time text helpers: a countdown formatter and a dotted date-time formatter.
 */
package com.ralsavex.checkorder.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatter
 */

public class DateFormatUtil {

    private static String dateFormat = "yyyy-MM-dd HH:mm:ss";
    private static String dotDateFormat = "yyyy.MM.dd HH:mm:ss";

    /**
     * 格式化倒计时
     *
     * @param millis 剩余的时间
     * @return 格式化结果
     */
    public static String formatDuration(long millis) {
        // Negative remaining time is clamped, so an expired countdown shows 00:00:00.
        if (millis < 0) {
            millis = 0;
        }
        long second = millis / 1000 % 60;
        long minute = millis / 1000 / 60 % 60;
        long hour = millis / 1000 / 60 / 60 % 24;
        // Example: 90061000 ms is 90061 s, giving day 1, hour 1, minute 1 and second 1, formatted
        // as "1天01:01:01"; under one day the day part is left out.
        long day = millis / 1000 / 60 / 60 / 24;
        StringBuilder builder = new StringBuilder();
        if (day != 0) {
            builder.append(day).append("天");
        }
        builder.append(twoDigits(hour)).append(":")
                .append(twoDigits(minute)).append(":")
                .append(twoDigits(second)).append("");
        return builder.toString();
    }

    public static String twoDigits(long n) {
        return (n < 10) ? ("0" + n) : String.valueOf(n);
    }

    public static String formatDotDateTime(final long timeStamp) {
        // Builds a new SimpleDateFormat on each call, since that class is not thread-safe; it uses
        // the default locale and time zone.
        return new SimpleDateFormat(dotDateFormat, Locale.getDefault()).format(new Date(timeStamp));
    }

}
