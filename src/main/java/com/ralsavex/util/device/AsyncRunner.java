/*
 * Runs a FutureTask and hands its result to a callback, choosing the thread by where it is called.
 * Off the main thread the task runs synchronously; on the main thread it runs on the RxJava io
 * scheduler and the callback runs back on the main thread.
 */
package com.ralsavex.util.device;

import android.os.Looper;

import java.util.concurrent.FutureTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 辅助类，用于执行任务并回调结果
 */
public class AsyncRunner {

    /**
     * 在主线程调用时切到工作线程执行，结果回到主线程回调；否则直接在当前线程执行
     * @param task　运行的任务
     * @param callback　回调
     */
    static <T> void runAsync(final FutureTask<T> task, final com.ralsavex.util.interf.Callback<T> callback) {
        if (task == null) {
            return;
        }
        // Compares against the main Looper's thread; any other thread, even one with its own
        // Looper, takes the synchronous path.
        final Thread cThread = Thread.currentThread();
        final boolean isMainThread = (cThread == Looper.getMainLooper().getThread() ? true : false);
        if (isMainThread == false) {
            task.run();
            if (callback != null) {
                try {
                    // get does not block because run has already completed the task; an exception
                    // from the callable surfaces as ExecutionException and becomes a null result.
                    callback.onComplete(task.get());
                } catch (Exception e) {
                    callback.onComplete(null);
                }
            }
        } else {
            // runAsync returns before the task runs; the callback fires later on the main thread,
            // with null if run or get threw.
            Observable.just(task).observeOn(Schedulers.io()).map(new Func1<FutureTask<T>, T>() {
                @Override
                public T call(FutureTask<T> runnable) {
                    try {
                        task.run();
                        return task.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
                @Override
                public void call(T t) {
                    if (callback != null) {
                        callback.onComplete(t);
                    }
                }
            });
        }
    }

}
