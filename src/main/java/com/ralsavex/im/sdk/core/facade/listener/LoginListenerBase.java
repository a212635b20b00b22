package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.sdk.core.proxy.LoginProxy;

/**
 * ImEventListener with empty methods, to override only the events needed.
 */
public class LoginListenerBase implements ImEventListener {

    @Override
    public void onConnecting() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLoginFailure(LoginProxy.LoginException e) {
    }

    @Override
    public void onKickedOut(LoginProxy.LoginException e) {
    }

    @Override
    public void onError(int reason, int extra, String data) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReconnected() {
    }

    @Override
    public void onLogoutFailure(LoginProxy.LoginException e) {
    }
}
