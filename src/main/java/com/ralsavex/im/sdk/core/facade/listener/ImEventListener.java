package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.sdk.core.proxy.LoginProxy;

/**
 * Connection and login events (ConnectionListenerHub), called on the UI thread.
 */
public interface ImEventListener extends BaseListener {

    void onConnecting();

    void onLoginSuccess();

    void onLoginFailure(LoginProxy.LoginException e);

    void onKickedOut(LoginProxy.LoginException e);

    void onError(int reason, int extra, String data);

    /**
     * The connection ended: lost, or closed by logout.
     */
    void onDisconnected();

    /**
     * Logged in again after a lost connection.
     */
    void onReconnected();

    void onLogoutFailure(LoginProxy.LoginException e);
}
