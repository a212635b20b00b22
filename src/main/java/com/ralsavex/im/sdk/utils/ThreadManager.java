/*
 * Process-wide singleton that posts Runnables to the main looper through one Handler. post always
 * queues the task, so it never runs inline, even when called from the main thread.
 */
package com.ralsavex.im.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread, where the SDK's listeners are called.
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static ThreadManager getInstance() {
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }
}
