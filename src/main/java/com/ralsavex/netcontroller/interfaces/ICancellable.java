/*
 * Cancellation token that cascades through a tree. cancel takes effect once: it marks the object
 * cancelled, runs the subclass hook onCancel, and then cancels every observer that was registered
 * through addObserver. Each observer can have observers of its own, so cancelling a root reaches
 * all of its descendants. After cancellation, addObserver refuses new observers and removeObserver
 * reports success for any argument.
 */
package com.ralsavex.netcontroller.interfaces;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public abstract class ICancellable {
    /**
     * A HashSet, so adding the same observer a second time returns false. It is guarded by this
     * object's monitor.
     */
    private Set<ICancellable> observers = new HashSet<>();

    /**
     * 是否已经取消
     */
    private volatile boolean isCancel = false;

    /**
     * 取消过程
     */
    public final void cancel() {
        Set<ICancellable> toCancel;
        // The flag check-and-set and the observer snapshot share one lock, so two concurrent
        // cancel calls run onCancel only once. onCancel and the observer cancels run after the
        // lock is released, so this lock is not held while other objects take their own.
        synchronized (this) {
            if (isCancel()) {
                //如果已经取消 不再处理
                return;
            }
            isCancel = true;
            // Observers are taken and dropped here, then cancelled after onCancel, so later adds are refused.
            toCancel = new HashSet<>(observers);
            observers.clear();
        }
        onCancel();
        for (ICancellable observer : toCancel) {
            observer.cancel();
        }
    }

    /**
     * 是否已经取消了
     *
     * @return true - 已经取消
     */
    public final synchronized boolean isCancel() {
        return isCancel;
    }

    /**
     * @param observer 取消时一并取消的对象
     * @return 是否加入成功；当前已经取消或传入为空时返回false
     */
    public final synchronized boolean addObserver(ICancellable observer) {
        return observer != null && !isCancel() && observers.add(observer);
    }

    public final synchronized boolean removeObserver(ICancellable observer) {
        // Once cancelled, this returns true for any argument because cancel already emptied the
        // set. Otherwise it returns false for null or for an observer that is not present.
        return isCancel() || observer != null && observers.remove(observer);
    }

    /**
     * 取消后续过程
     */
    protected abstract void onCancel();

    public static class Builder {
        /**
         * 简单建造的实现类
         *
         * @param isPrint 是否打印日志
         * @param tag     日志前的标签(需打印时才使用)
         * @return 实现类
         */
        public ICancellable build(final boolean isPrint, @NonNull final String tag) {
            // The tag is used only when isPrint is true; the message is logged at debug level
            // under "netLib".
            return new ICancellable() {
                @Override
                protected void onCancel() {
                    if (isPrint) {
                        Log.d("netLib", "cancel current page request: " + tag);
                    }
                }
            };
        }
    }
}
