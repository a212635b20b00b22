/*
 * Shared hub that fans connection and login events out to ImEventListener callbacks. Each notify
 * method captures its arguments and posts one Runnable through ThreadManager.runOnUiThread. That
 * Runnable copies the listener list and calls the same callback on every listener in registration
 * order. The single instance is created lazily with double-checked locking.
 */
package com.ralsavex.im.sdk.core.dispatch;

import com.ralsavex.im.sdk.core.facade.listener.ImEventListener;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;
import com.ralsavex.im.sdk.utils.ThreadManager;

/**
 * 连接状态监听接口
 */

public class ConnectionListenerHub extends ListenerHub<ImEventListener>{

    /**
     * This field is volatile so the unlocked read in getInstance cannot see a partly built hub.
     */
    private static volatile ConnectionListenerHub instance;

    /**
     * Private, so getInstance hands out the only instance.
     */
    private ConnectionListenerHub() {
    }

    public static ConnectionListenerHub getInstance() {
        // The unlocked first check skips the lock once the hub exists. The second check inside the
        // lock stops two threads that both saw null from each building a hub.
        if (instance == null) {
            synchronized (ConnectionListenerHub.class) {
                if (instance == null) {
                    instance = new ConnectionListenerHub();
                }
            }
        }
        return instance;
    }


    public void notifyConnecting(){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // The copy is taken when the Runnable runs, not when notifyConnecting is called. A
                // listener added in between still gets the event, and a listener that removes
                // itself during the loop does not disturb iteration.
                for (ImEventListener listener : getListeners()) {
                    listener.onConnecting();
                }
            }
        });
    }

    /*
     * 登录成功
     */
    public void notifyLoginSuccess(){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    /*
     * 登录失败
     */
    public void notifyLoginFailure(final LoginProxy.LoginException e){
        // e is final so the Runnable can capture it; nothing checks it for null before it reaches
        // the listeners.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onLoginFailure( e );
                }
            }
        });
    }

    /*
     * 被踢下线
     */
    public void notifyKickedOut(final LoginProxy.LoginException e){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onKickedOut(e);
                }
            }
        });
    }

    /*
     * 出错了
     */
    public void notifyError( final int reason, final int extra,final String data){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onError( reason,extra,data );
                }
            }
        });
    }

    /*
     * 断开连接
     */
    public void notifyDisconnected(){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onDisconnected();
                }
            }
        });
    }

    /*
     * 重新连接
     */
    public void notifyReconnected(){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onReconnected();
                }
            }
        });
    }

    /*
     * 退出失败
     */
    public void notifyLogoutFailure(final LoginProxy.LoginException e ){
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                for (ImEventListener listener : getListeners()) {
                    listener.onLogoutFailure(e);
                }
            }
        });
    }


}
