/*
 * Keeps the last server time and its offset from the device clock, so later calls can estimate the
 * current server time.
 */
package com.ralsavex.check.base.util;

import android.util.Log;

public class TimeUtil {

    /**
     * 服务器时间
     */
    private static long serverTime = 0;

    /**
     * 服务器时间与本地时间的差值
     */
    private static long timeDiffWithLocal = 0;

    public static long getServerTime() {
        return serverTime;
    }

    /**
     * 校准时间
     *
     * @param time：服务器时间
     */
    public static void setServerTime(long time) {
        TimeUtil.serverTime = time;
        // A server time of 1,000,500 while the device reads 1,000,000 stores an offset of 500.
        TimeUtil.timeDiffWithLocal = TimeUtil.serverTime - System.currentTimeMillis();
        Log.d("ServerTime", "serverTime:" + TimeUtil.serverTime + ", timeDiffBetweenServerAndLocal:" + timeDiffWithLocal);
    }

    /**
     * @return 获取服务器时间与本地时间的差值
     */
    public static long getTimeDiffWithLocal() {
        return timeDiffWithLocal;
    }

    /**
     * @return 获取服务器时间
     */
    public static long getCurrentServerTime() {
        // With an offset of 500, a device time of 1,002,000 gives 1,002,500. Before setServerTime
        // runs the offset is 0, so plain device time comes back.
        return System.currentTimeMillis() + TimeUtil.getTimeDiffWithLocal();
    }
}
