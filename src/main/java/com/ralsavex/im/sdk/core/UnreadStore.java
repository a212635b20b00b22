/*
 * Static front door to the SDK's proxy singletons and listener hubs. The getters return each
 * proxy's shared instance, and each add/remove pair registers callbacks with the matching hub. The
 * hubs ignore null and duplicate registrations and deliver callbacks on the UI thread through
 * ThreadManager.
 */
package com.ralsavex.im.sdk.core;

import com.ralsavex.im.sdk.core.dispatch.ConnectionListenerHub;
import com.ralsavex.im.sdk.core.dispatch.StateListenerHub;
import com.ralsavex.im.sdk.core.dispatch.SystemMessageListenerHub;
import com.ralsavex.im.sdk.core.facade.listener.ImChangeListener;
import com.ralsavex.im.sdk.core.facade.listener.ImEventListener;
import com.ralsavex.im.sdk.core.facade.listener.ImStateListener;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;
import com.ralsavex.im.sdk.core.proxy.SocketProxy;
import com.ralsavex.im.sdk.core.proxy.SystemMessageProxy;
import com.ralsavex.im.sdk.core.proxy.UnreadCountProxy;
import com.ralsavex.im.sdk.core.proxy.impl.ImLoginProxy;
import com.ralsavex.im.sdk.core.proxy.impl.SocketProxyImpl;
import com.ralsavex.im.sdk.core.proxy.impl.SystemMessageProxyImpl;
import com.ralsavex.im.sdk.core.proxy.impl.UnreadCountProxyImpl;

/**
 * 获取未读接口实例
 *
 */
public final class UnreadStore {

    public static SocketProxy getSocketProxy() {
        return SocketProxyImpl.getInstance();
    }


    public static LoginProxy getLoginProxy() {
        return ImLoginProxy.getInstance();
    }

    public static UnreadCountProxy getUnreadCountProxy() {
        return UnreadCountProxyImpl.getInstance();
    }

    public static SystemMessageProxy getSystemMessageProxy() {
        return SystemMessageProxyImpl.getInstance();
    }


    /**
     * Login listeners are stored in ConnectionListenerHub, so they receive connecting, disconnect,
     * reconnect, kick-out, logout-failure and error events as well as login results.
     */
    public static void addLoginListener( ImEventListener listener){
        ConnectionListenerHub.getInstance().addListener( listener );
    }
    public static void removeLoginListener( ImEventListener listener){
        ConnectionListenerHub.getInstance().removeListener( listener );
    }


    /**
     * ImChangeListener objects go to SystemMessageListenerHub; removal must pass an equal object,
     * because the hub matches by equals.
     */
    public static void addSystemMessageListener( ImChangeListener listener){
        SystemMessageListenerHub.getInstance().addListener( listener );
    }
    public static void removeSystemMessageListener( ImChangeListener listener){
        SystemMessageListenerHub.getInstance().removeListener( listener );
    }

    /**
     * Registers with StateListenerHub, whose notifyChanged calls onChanged on each listener.
     */
    public static void addChangeListener( ImStateListener listener){
        StateListenerHub.getInstance().addListener( listener );
    }
    public static void removeChangeListener( ImStateListener listener){
        StateListenerHub.getInstance().removeListener( listener );
    }

}
