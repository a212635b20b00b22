/*
 * Forwards each connectivity-change broadcast to every listener in mReceiverList, passing the
 * active NetworkInfo looked up at that moment. Because the list is copy-on-write, listeners can be
 * added or removed while onReceive iterates without a ConcurrentModificationException.
 */
package com.ralsavex.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化接收器
 * 此拓展管理器当网络变化时，统一进行处理
 */

public final class NetworkChangedReceiver extends BroadcastReceiver {

    /**
     * 作用于监听网络变化
     */
    private final List<NetworkChangeListener> mReceiverList = new CopyOnWriteArrayList<>();

    /**
     * networkInfo is null when no network is active or the lookup failed.
     */
    public interface NetworkChangeListener {
        /**
         * 网络状态发生变化
         *
         * @param context     上下文
         * @param networkInfo 当前网络信息
         */
        @UiThread
        void onNetworkChanged(Context context, @Nullable NetworkInfo networkInfo);
    }

    private WeakReference<NetworkInfo> reference;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast action is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo networkInfo = getNetworkInfo(context);
            for (NetworkChangeListener listener : mReceiverList) {
                // Each listener runs in its own try, so one that throws does not stop the rest
                // from being notified.
                try {
                    listener.onNetworkChanged(context, networkInfo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    private NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when nothing is connected; an exception in the
            // lookup also leaves null.
            networkInfo = systemService.getActiveNetworkInfo();
            reference = new WeakReference<>(networkInfo);
        } catch (Exception ignore) {
        }
        return networkInfo;
    }
}
