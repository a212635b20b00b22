package com.ralsavex.im.sdk.core.facade.service;

import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.data.pb.CZZSendMsgNotify;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.Listener;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.SendMsgNotify;
import com.ralsavex.im.sdk.core.dispatch.MessageListenerHub;
import com.ralsavex.im.sdk.db.ImDbManager;
import com.ralsavex.im.sdk.db.bean.MessageVo;

/**
 * Receives pushed chat messages (zzmsg/notify): stores them and tells the message listeners.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();

    private final Listener<SendMsgNotify> notifyListener = new Listener<SendMsgNotify>() {
        @Override
        public boolean accept(SendMsgNotify record) {
            CZZSendMsgNotify notify = record.getNotify();
            if (notify == null) {
                return false;
            }
            MessageVo message = new MessageVo(null, notify.msg_id, notify.from_uid, notify.to_uid, notify.time,
                    notify.msg_data, true, 1);
            if (ImDbManager.getInstance().isInitialized()) {
                ImDbManager.getInstance().getMessageVoDao().insert(message);
            }
            MessageListenerHub.getInstance().notifyMessageReceived(message);
            return true;
        }

        @Override
        public void onError(IException exception) {
            ImLogUtil.log("imMsg", "notifyError", "error", String.valueOf(exception));
        }
    };

    public static MessageCenter getInstance() {
        return instance;
    }

    public void register() {
        ServiceRegistry.Holder.getInstance().addListener(CommandFlag.notify.getId(), notifyListener);
    }

    public void unRegister() {
        ServiceRegistry.Holder.getInstance().removeListener(CommandFlag.notify.getId(), notifyListener);
    }
}
