package com.ralsavex.im.sdk.core.proxy.impl;

import com.ralsavex.check.bussiness.message.core.listener.LoginStateListener;
import com.ralsavex.im.module.AppConfig;
import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.ConnectionListener;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.request.LoginRequest;
import com.ralsavex.im.module.request.LogoutRequest;
import com.ralsavex.im.sdk.config.GlobalConfig;
import com.ralsavex.im.sdk.core.dispatch.ConnectionListenerHub;
import com.ralsavex.im.sdk.core.model.LoginParams;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;
import com.ralsavex.im.sdk.db.ImDbManager;
import com.ralsavex.im.sdk.utils.StringUtils;
import com.ralsavex.im.sdk.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the IM connection in: opens the user's IM database, points the host and port selector at
 * the server named in the parameters (or the default front servers) and opens the connection,
 * which logs in with the PPU on every (re)connect.
 */
public class ImLoginProxy implements LoginProxy, ConnectionListener, ClientApi.ChannelFactories {
    private static final ImLoginProxy instance = new ImLoginProxy();

    private volatile LoginParams params;
    private volatile boolean connectedBefore;
    private final List<LoginStateListener> pending = new ArrayList<>();

    public static ImLoginProxy getInstance() {
        return instance;
    }

    @Override
    public void login(LoginParams params, LoginStateListener listener) {
        synchronized (pending) {
            if (listener != null) {
                pending.add(listener);
            }
        }
        this.params = params;
        connectedBefore = false;
        UserInfo.getInstance().setUid(params.getUid());
        ImDbManager.getInstance().openUserDb(String.valueOf(params.getUid()));
        ArrayList<String> hosts = new ArrayList<>();
        ArrayList<Integer> ports = new ArrayList<>();
        if (!StringUtils.isEmptyString(params.getIp()) && params.getPort() > 0) {
            hosts.add(params.getIp());
            ports.add(params.getPort());
        } else {
            hosts.addAll(GlobalConfig.hosts);
            ports.addAll(GlobalConfig.ports);
        }
        AppConfig.getInstance().setHostList(hosts);
        AppConfig.getInstance().setPortList(ports);
        ConnectionListenerHub.getInstance().notifyConnecting();
        ClientApi.Holder.getInstance().open(AppConfig.getInstance(), this, this);
    }

    @Override
    public void logout() {
        ClientApi.Holder.getInstance().close();
        params = null;
        UserInfo.getInstance().setLoggedIn(false);
        ImDbManager.getInstance().release();
        ConnectionListenerHub.getInstance().notifyDisconnected();
    }

    @Override
    public LoginRequest getLoginRequest() {
        return new LoginRequest(params);
    }

    @Override
    public LogoutRequest getLogoutRequest() {
        return new LogoutRequest();
    }

    private List<LoginStateListener> takePending() {
        synchronized (pending) {
            List<LoginStateListener> list = new ArrayList<>(pending);
            pending.clear();
            return list;
        }
    }

    @Override
    public void onConnected() {
        UserInfo.getInstance().setLoggedIn(true);
        final List<LoginStateListener> listeners = takePending();
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LoginStateListener listener : listeners) {
                    listener.onLoginSuccess();
                }
            }
        });
        if (connectedBefore) {
            ConnectionListenerHub.getInstance().notifyReconnected();
        } else {
            connectedBefore = true;
            ConnectionListenerHub.getInstance().notifyLoginSuccess();
        }
    }

    @Override
    public void onFailure(IException e) {
        UserInfo.getInstance().setLoggedIn(false);
        final LoginException exception = new LoginException(e == null ? -1 : e.getCode(),
                e == null ? "im login failed" : e.getMessage());
        final List<LoginStateListener> listeners = takePending();
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LoginStateListener listener : listeners) {
                    listener.onLoginFailed(exception);
                }
            }
        });
        ConnectionListenerHub.getInstance().notifyLoginFailure(exception);
    }

    @Override
    public void onDisconnected() {
        UserInfo.getInstance().setLoggedIn(false);
        ConnectionListenerHub.getInstance().notifyDisconnected();
    }
}
