/*
 * Posts the task to the main thread's queue through a new main-looper Handler, so it runs later
 * even when called from the main thread.
 */
package com.dortefen.upload.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadUtils {

    /**
     * 在UI线程运行任务
     *
     * @param task 任务
     */
    public static void runOnUiThread(Runnable task) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }
}
