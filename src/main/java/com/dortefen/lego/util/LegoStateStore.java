/*
 * Keeps send state in the "lego_state" preferences: one has-log flag per log type and the time of
 * the last successful send.
 */
package com.dortefen.lego.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether logs wait to be sent (per log type: 1 open-client, 2 marking) and when the last send
 * succeeded.
 */
public class LegoStateStore {
    /**
     * Logs are sent at most this often by the writer and the network receiver.
     */
    private static final long SEND_INTERVAL_MS = 5 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lego_state", Context.MODE_PRIVATE);
    }

    public static boolean hasLog(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("has_log_1", false) || prefs.getBoolean("has_log_2", false);
    }

    public static void setHasLog(Context context, boolean hasLog, int logType) {
        // The key is built from the type, so types 1 and 2 map to has_log_1 and has_log_2, the two
        // keys hasLog reads.
        prefs(context).edit().putBoolean("has_log_" + logType, hasLog).apply();
    }

    public static void updateLastSendTime(Context context) {
        prefs(context).edit().putLong("last_send_time", System.currentTimeMillis()).apply();
    }

    public static boolean isOverTime(Context context) {
        long last = prefs(context).getLong("last_send_time", 0L);
        // With no saved time, last is 0 and the first check is true. A send 299,999 ms ago is not
        // over time; one 300,000 ms ago is.
        return System.currentTimeMillis() - last >= SEND_INTERVAL_MS;
    }
}
