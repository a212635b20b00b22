/*
 * Formats an elapsed time in milliseconds as hours, minutes and seconds, each padded to two
 * digits. A day count followed by 天 is put in front only when the day count is non-zero. Negative
 * input is clamped to zero and prints 00:00:00.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.support;

public class DurationFormatter {

    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String dotDateTimePattern = "yyyy.MM.dd HH:mm:ss";

    public static String formatDuration(long absoluteDuration) {
        long durationInSec = absoluteDuration;
        if (durationInSec < 0) {
            durationInSec = 0;
        }

        // The input is milliseconds, and integer division drops any part of a second. For example,
        // 93784000 ms becomes 93784 s, which splits into 4 s, 3 min, 2 h and 1 day, giving
        // "1天02:03:04".
        durationInSec /= 1000L;

        long seconds = durationInSec % 60L;
        durationInSec /= 60L;
        long minutes = durationInSec % 60L;
        durationInSec /= 60L;
        long hours = durationInSec % 24L;
        durationInSec /= 24L;
        long days = durationInSec;

        StringBuilder builder = new StringBuilder();
        if (days != 0) {
            builder.append(days).append("天");
        }
        builder.append(padTwoDigits(hours));
        builder.append(":");
        builder.append(padTwoDigits(minutes));
        builder.append(":");
        builder.append(padTwoDigits(seconds));
        builder.append("");
        return builder.toString();
    }

    /**
     * Only values below 10 get a leading zero; values of 10 or more pass through unchanged.
     */
    public static String padTwoDigits(long value) {
        return (value < 10L ? "0" : "") + value;
    }
}
