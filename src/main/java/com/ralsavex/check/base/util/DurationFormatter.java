/*
 * Formats a millisecond duration as minutes and zero-padded seconds.
 */
package com.ralsavex.check.base.util;

import java.util.Locale;

/**
 * Description : 时间间隔格式化
 */

public class DurationFormatter {
    /**
     * 时间间隔格式化
     *
     * @param duration 时间间隔，单位ms
     * @return 格式化 分:秒
     */
    public static String formatDuration(long duration) {
        long totalSeconds = duration / 1000;
        // Rounds half up to whole seconds: 89,500 ms gives 90 s, shown as "1:30". Minutes never
        // roll into hours, so 3,725,000 ms gives "62:05".
        if (duration % 1000 >= 500) {
            totalSeconds++;
        }
        long minutes = totalSeconds / 60;

        long seconds = totalSeconds - minutes * 60;
        return String.format(Locale.CHINESE, "%d:%02d", minutes, seconds);
    }
}
