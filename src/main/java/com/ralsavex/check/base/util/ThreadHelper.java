/*
 * Lazily created singleton holding a three-thread pool and a main-thread Handler; runOnUiThread
 * posts work to the main looper.
 */
package com.ralsavex.check.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description : 线程管理者
 */


public class ThreadHelper {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ThreadHelper instance = null;

    private ExecutorService executorService;

    private Handler mainHandler;

    private ThreadHelper() {
        executorService = Executors.newFixedThreadPool(3);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadHelper.class) {
                if (instance == null) {
                    instance = new ThreadHelper();
                }
            }
        }

        return instance;
    }

    public void runOnUiThread(Runnable run) {
        if (run != null) {
            // The runnable is always posted, so even on the main thread it runs later rather than
            // inline.
            mainHandler.post(run);
        }
    }
}
