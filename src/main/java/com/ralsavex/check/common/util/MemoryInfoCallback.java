/*
 * Bugly crash callback that adds the JVM total, free and maximum heap and the native heap size to
 * each crash report, formatted in binary units. Any failure while gathering the figures is stored
 * under "error" instead of being thrown, so the crash handler always receives a map.
 */
package com.ralsavex.check.common.util;

import android.os.Debug;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

final class MemoryInfoCallback extends CrashReport.CrashHandleCallback {

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        // LinkedHashMap keeps the entries in the order they are filled, which is the order they
        // appear in the report.
        return fillMemoryInfo(new LinkedHashMap<>(4));
    }

    private String formatBytes(DecimalFormat df, String[] units, long byteSize) {
        // Zero or negative sizes print "0" with no unit, because log10 is undefined there.
        if (byteSize <= 0L) {
            return "0";
        }

        // digitGroup is the whole part of log base 1024 of the size, and it picks the unit. For
        // example, 5,242,880 gives about 2.23, so group 2, and 5,242,880 / 1024² prints "5 MB".
        int digitGroup = (int) (Math.log10((double) byteSize) / Math.log10(1024.0));
        return df.format(byteSize / Math.pow(1024.0, (double) digitGroup)) + " " + units[digitGroup];
    }

    private Map<String, String> fillMemoryInfo(Map<String, String> memoryInfo) {
        try {
            // The pattern groups thousands and keeps at most one decimal, so 1.56 prints as "1.6".
            DecimalFormat df = new DecimalFormat("#,##0.#");
            String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            Runtime runtime = Runtime.getRuntime();
            long totalMemory = runtime.totalMemory();
            memoryInfo.put("totalMemory", formatBytes(df, units, totalMemory));
            long freeMemory = runtime.freeMemory();
            memoryInfo.put("freeMemory", formatBytes(df, units, freeMemory));
            long maxMemory = runtime.maxMemory();
            memoryInfo.put("maxMemory", formatBytes(df, units, maxMemory));
            long nativeHeapSize = Debug.getNativeHeapSize();
            memoryInfo.put("nativeHeapSize", formatBytes(df, units, nativeHeapSize));
            Log.d("CrashHandleCallback", "totalMemory = " + totalMemory + " , freeMemory = " + freeMemory + " , maxMemory = " + maxMemory + " , nativeHeapSize = " + nativeHeapSize);
        } catch (Throwable t) {
            memoryInfo.put("error", t.toString());
        }
        return memoryInfo;
    }
}
