/*
 * Registers once a receiver for connectivity broadcasts and passes type changes to the listeners.
 * It keeps the last seen network type, and a broadcast whose type equals it is dropped. A change
 * to NONE calls onNetLost. Any other change, such as WIFI to MOBILE, calls onNetTypeChanged. The
 * listener list and the receiver are static, so one registration serves the whole process.
 */
package com.ralsavex.module.filetransfer.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity changes and tells the listeners (FileTransferService while bound) when a
 * network comes or goes. Only changes of the network type are passed on.
 */
public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write, so a listener may be added or removed while onReceive iterates; the loop runs
     * over the list as it was when it began.
     */
    private static final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private static NetStateReceiver receiver;
    /**
     * Type seen at registration or at the last broadcast; only a different type is passed on.
     */
    private static NetUtils.NetType lastType;

    /**
     * Synchronized and guarded by the receiver field, so repeated calls register only one
     * receiver. A null context is ignored.
     */
    public static synchronized void register(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        // Takes the current type first, so a broadcast reporting the network already in place
        // produces no callback.
        lastType = NetUtils.getNetType(context);
        receiver = new NetStateReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addListener(NetStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetUtils.NetType type = NetUtils.getNetType(context);
        // Several broadcasts can report the same type; comparing with lastType turns them into at
        // most one callback per change.
        if (type == lastType) {
            return;
        }
        lastType = type;
        for (NetStateListener listener : listeners) {
            if (type == NetUtils.NetType.NONE) {
                listener.onNetLost();
            } else {
                listener.onNetTypeChanged(type);
            }
        }
    }
}
