/*
 * Decides from a RunWorkThread annotation whether a reflected method should run on the main
 * thread, and holds a static thread pool started during class initialization.
 */
package com.ralsavex.util.device;

import android.os.Handler;
import android.os.Looper;

import com.ralsavex.util.interf.RunWorkThread;

import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Deprecated
final class WorkThreadChecker implements com.ralsavex.util.interf.ReflectionChecker {

    WorkThreadChecker() {
    }

    /**
     * Up to 4 core threads; further tasks queue up to 256, then threads grow to 128, and beyond
     * that execute rejects the task.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(4, 128, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(256));

    // 提前提交空任务，预热线程池
    static {
        final Runnable run = new Runnable() {
            public void run() {
            }
        };
        // Submitted from a separate thread so class initialization does not wait; each empty task
        // starts one core thread.
        Thread temp = new Thread(new Runnable() {
            public void run() {
                threadPool.execute(run);
                threadPool.execute(run);
            }
        });
        temp.start();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean shouldRunOnMainThread(Method method) {
        if (method == null) {
            return true;
        }
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        RunWorkThread annotation = method.getAnnotation(RunWorkThread.class);
        // Returns false only when the annotation's isMainThread is false; a null or unannotated
        // method gives true.
        if (annotation != null && annotation.isMainThread() == false) {
            return false;
        } else {
            return true;
        }
    }
}
