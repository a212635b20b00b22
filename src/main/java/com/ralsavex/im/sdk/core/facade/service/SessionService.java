package com.ralsavex.im.sdk.core.facade.service;

import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.NetworkState;
import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.Listener;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.KickoutUserNotify;
import com.ralsavex.im.sdk.core.dispatch.ConnectionListenerHub;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;

/**
 * Session pushes: a kick-out (the account logged in elsewhere) ends the connection without
 * reconnecting and is announced as onKickedOut with the reason.
 */
public class SessionService {
    private static final SessionService instance = new SessionService();

    private final Listener<KickoutUserNotify> kickoutListener = new Listener<KickoutUserNotify>() {
        @Override
        public boolean accept(KickoutUserNotify record) {
            ImLogUtil.log("socket", "kickout", "reason", String.valueOf(record.getReason()));
            NetworkState.LoginState.getInstance().setValid(false);
            ClientApi.Holder.getInstance().close();
            UserInfo.getInstance().setLoggedIn(false);
            ConnectionListenerHub.getInstance().notifyKickedOut(
                    new LoginProxy.LoginException(record.getReason(), record.getLogoutDesc()));
            return true;
        }

        @Override
        public void onError(IException exception) {
            ImLogUtil.log("socket", "kickoutError", "error", String.valueOf(exception));
        }
    };

    public static SessionService getInstance() {
        return instance;
    }

    public void register() {
        ServiceRegistry.Holder.getInstance().addListener(CommandFlag.kickout.getId(), kickoutListener);
    }

    public void unRegister() {
        ServiceRegistry.Holder.getInstance().removeListener(CommandFlag.kickout.getId(), kickoutListener);
    }
}
