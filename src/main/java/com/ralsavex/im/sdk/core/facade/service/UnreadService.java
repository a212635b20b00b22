package com.ralsavex.im.sdk.core.facade.service;

import com.ralsavex.im.sdk.core.dispatch.ConnectionListenerHub;
import com.ralsavex.im.sdk.core.facade.listener.LoginListenerBase;
import com.ralsavex.im.sdk.core.proxy.impl.UnreadCountProxyImpl;

/**
 * Fetches the unread counts from the server after each login and reconnect.
 */
public class UnreadService {
    private static final UnreadService instance = new UnreadService();

    private final LoginListenerBase loginListener = new LoginListenerBase() {
        @Override
        public void onLoginSuccess() {
            UnreadCountProxyImpl.getInstance().refresh();
        }

        @Override
        public void onReconnected() {
            UnreadCountProxyImpl.getInstance().refresh();
        }
    };

    public static UnreadService getInstance() {
        return instance;
    }

    public void register() {
        ConnectionListenerHub.getInstance().addListener(loginListener);
    }

    public void unRegister() {
        ConnectionListenerHub.getInstance().removeListener(loginListener);
    }
}
