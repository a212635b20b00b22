/*
 * Lazily creates one process-wide executor backed by a single-thread pool, so submitted tasks run
 * one at a time, in submission order, off the caller's thread.
 */
package com.ralsavex.remotecaller.client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述用于执行远程调用的Task的线程池
 */
public class TaskExecutor {

    /**
     * 用于执行远程调用Task
     */
    private ExecutorService executor;
    private Handler handler;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TaskExecutor instance;

    private TaskExecutor() {
        executor = Executors.newFixedThreadPool(1);
        handler = new Handler(Looper.getMainLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Null tasks and tasks submitted after shutdown are dropped silently instead of throwing.
     */
    public void execute(Runnable runnable) {
        if (runnable == null || executor.isShutdown()) {
            return;
        }

        executor.execute(runnable);
    }
}
