/*
 * Turns connectivity broadcasts into callbacks on a list of listeners held by one static receiver
 * instance. registerReceiver must run first: until it has created and registered that instance,
 * addListener and addStickyListener drop listeners without notice. On each connectivity broadcast,
 * the active network info is read from ConnectivityManager, cached through a weak reference, and
 * passed to each listener in turn. A sticky listener also gets one immediate callback, built on an
 * io thread from the cached info or a fresh query and delivered on the main thread.
 */
package com.ralsavex.check.common.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.ralsavex.check.App;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * 功能描述：网络状态广播
 * <p>
 */
@Keep
public final class NetworkChangedReceiver extends BroadcastReceiver {

    public interface Listener {
        @UiThread
        void onNetworkChanged(Context context, @Nullable NetworkInfo info);
    }

    private static NetworkChangedReceiver receiver;
    /**
     * Copy-on-write lets onReceive iterate while listeners are added or removed from other
     * threads, without a concurrent modification error.
     */
    private final List<Listener> mListenerList;
    /**
     * Last network info read, held weakly, so stickyNotify may find it cleared and then has to
     * query again.
     */
    private WeakReference<NetworkInfo> reference;

    public NetworkChangedReceiver() {
        mListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo info = getNetworkInfo(context);
            for (Listener listener : mListenerList) {
                // A throwing listener only has its stack trace printed, so the listeners after it
                // still get the change.
                try {
                    listener.onNetworkChanged(context, info);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Nullable
    private NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            info = ((ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Cached even when there is no active network; a weak reference to null then makes
            // stickyNotify fall back to a fresh query.
            reference = new WeakReference<>(info);
        } catch (Exception ignore) {
        }
        // Null both when there is no active network and when the lookup threw.
        return info;
    }

    public static void registerReceiver(@NonNull Context context) {
        // Double check: the outer test skips the lock once registered, and the inner test stops
        // two threads that both saw null from registering twice.
        if (receiver == null) {
            synchronized (NetworkChangedReceiver.class) {
                if (receiver == null) {
                    receiver = new NetworkChangedReceiver();
                    context.registerReceiver(receiver,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static synchronized void addListener(Listener listener) {
        // Duplicates are ignored, and nothing is stored if registerReceiver has not run yet.
        if (receiver != null && listener != null && !receiver.mListenerList.contains(listener)) {
            receiver.mListenerList.add(listener);
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static synchronized void addStickyListener(Listener listener) {
        if (receiver != null && listener != null && !receiver.mListenerList.contains(listener)) {
            receiver.mListenerList.add(listener);
            // Only a newly added listener gets the immediate callback; adding an existing one
            // again does nothing.
            stickyNotify(listener);
        }
    }

    private static void stickyNotify(@NonNull final Listener listener) {
        Observable
                .create(new Observable.OnSubscribe<NetworkInfo>() {
                    @Override
                    public void call(Subscriber<? super NetworkInfo> subscriber) {
                        // Reuses the info from the last broadcast or query; if none was cached or
                        // it has been collected, queries now with the application context.
                        NetworkInfo info = receiver.reference != null ? receiver.reference.get() : null;
                        if (info == null) {
                            info = receiver.getNetworkInfo(App.get());
                        }
                        subscriber.onNext(info);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetworkInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an error the listener is still called once, with null info.
                        listener.onNetworkChanged(App.get(), null);
                    }

                    @Override
                    public void onNext(NetworkInfo info) {
                        handleNetworkInfo(info);
                    }

                    public void handleNetworkInfo(NetworkInfo info){
                        listener.onNetworkChanged(App.get(), info);
                    }
                });
    }

    public static synchronized void removeListener(Listener listener) {
        // Removing a listener that is not registered, or before registerReceiver, does nothing.
        if (receiver != null && listener != null && receiver.mListenerList.contains(listener)) {
            receiver.mListenerList.remove(listener);
        }
    }

}
