/*
 * Runs a Runnable on the main thread: synchronously when the caller is already on it, otherwise
 * queued to a Handler on the main looper.
 */
package com.ralsavex.router.api.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, otherwise posted to its looper.
 */
public class MainThreadPoster {

    private static volatile MainThreadPoster instance;
    /**
     * The Handler is bound to the main looper, so the singleton can be built from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        // Only a caller on the main thread sees the work finished before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
