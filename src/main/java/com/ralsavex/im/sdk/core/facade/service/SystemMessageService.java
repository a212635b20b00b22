package com.ralsavex.im.sdk.core.facade.service;

import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.Listener;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.SysMsgNotify;
import com.ralsavex.im.sdk.core.proxy.impl.SystemMessageProxyImpl;

/**
 * Receives pushed system messages (zzmsg/push_notify).
 */
public class SystemMessageService {
    private static final SystemMessageService instance = new SystemMessageService();

    private final Listener<SysMsgNotify> pushListener = new Listener<SysMsgNotify>() {
        @Override
        public boolean accept(SysMsgNotify record) {
            SystemMessageProxyImpl.getInstance().onPush(record);
            return true;
        }

        @Override
        public void onError(IException exception) {
            ImLogUtil.log("imSysMsg", "pushError", "error", String.valueOf(exception));
        }
    };

    public static SystemMessageService getInstance() {
        return instance;
    }

    public void register() {
        ServiceRegistry.Holder.getInstance().addListener(CommandFlag.pushNotify.getId(), pushListener);
    }

    public void unRegister() {
        ServiceRegistry.Holder.getInstance().removeListener(CommandFlag.pushNotify.getId(), pushListener);
    }
}
