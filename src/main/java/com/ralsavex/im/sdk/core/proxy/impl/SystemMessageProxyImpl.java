package com.ralsavex.im.sdk.core.proxy.impl;

import com.ralsavex.im.module.data.pb.CZZCloudMsgInfo;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.request.GetPassSysMsgRequest;
import com.ralsavex.im.module.response.GetPassSysMsgResponse;
import com.ralsavex.im.module.response.SysMsgNotify;
import com.ralsavex.im.sdk.core.dispatch.StateListenerHub;
import com.ralsavex.im.sdk.core.dispatch.SystemMessageListenerHub;
import com.ralsavex.im.sdk.core.facade.service.ContactService;
import com.ralsavex.im.sdk.core.parser.SystemMessageXmlParser;
import com.ralsavex.im.sdk.core.proxy.SystemMessageProxy;
import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;
import com.ralsavex.im.sdk.db.ImDbManager;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.im.sdk.db.greendao.SystemMessageVoDao;
import com.ralsavex.im.sdk.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageProxyImpl implements SystemMessageProxy {
    private static final SystemMessageProxyImpl instance = new SystemMessageProxyImpl();

    public static SystemMessageProxyImpl getInstance() {
        return instance;
    }

    private SystemMessageVoDao dao() {
        return ImDbManager.getInstance().isInitialized() ? ImDbManager.getInstance().getSystemMessageVoDao() : null;
    }

    @Override
    public void getSystemMessages(final long groupId, long time, int count,
                                  final ResponseCallback<List<SystemMessageVo>> callback) {
        new GetPassSysMsgRequest(groupId, time, count).send(new ResponseCallback<GetPassSysMsgResponse>() {
            @Override
            public void onSuccess(GetPassSysMsgResponse content) {
                final List<SystemMessageVo> messages = save(groupId, content.getItems());
                if (callback != null) {
                    ThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(messages);
                        }
                    });
                }
            }

            @Override
            public void onError(final IException error) {
                if (callback != null) {
                    ThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setMessagesRead(List<Long> msgIds) {
        SystemMessageVoDao dao = dao();
        if (dao == null) {
            return;
        }
        for (Long id : msgIds) {
            SystemMessageVo message = dao.load(id);
            if (message != null) {
                message.setReadStatus(0);
                dao.update(message);
            }
        }
    }

    /**
     * A pushed system message: stored as unread, counted and announced.
     */
    public void onPush(SysMsgNotify notify) {
        SystemMessageVo message = toMessage(notify.getId(), notify.getGroupId(), notify.getTime(), notify.getData(), 1);
        SystemMessageVoDao dao = dao();
        if (dao != null) {
            dao.insertOrReplace(message);
        }
        ContactService.getInstance().saveContact(message.getGroupId(), null, message);
        UnreadCountProxyImpl.getInstance().increment(message.getGroupId());
        SystemMessageListenerHub.getInstance().notifySystemMessageAdded(message);
        StateListenerHub.getInstance().notifyChanged();
    }

    /**
     * Stores a fetched page; a message already read here stays read.
     */
    private List<SystemMessageVo> save(long groupId, List<CZZCloudMsgInfo> items) {
        List<SystemMessageVo> messages = new ArrayList<>();
        if (items == null) {
            return messages;
        }
        SystemMessageVoDao dao = dao();
        for (CZZCloudMsgInfo info : items) {
            long msgId = info.msg_id == null ? 0 : info.msg_id;
            int readStatus = info.read_status == null ? 0 : info.read_status;
            SystemMessageVo stored = dao == null ? null : dao.load(msgId);
            if (stored != null && stored.getReadStatus() != null && stored.getReadStatus() == 0) {
                readStatus = 0;
            }
            SystemMessageVo message = toMessage(msgId, groupId, info.time == null ? 0 : info.time, info.msg_data, readStatus);
            if (dao != null) {
                dao.insertOrReplace(message);
            }
            messages.add(message);
        }
        if (!messages.isEmpty()) {
            ContactService.getInstance().saveContact(groupId, null, messages.get(0));
        }
        return messages;
    }

    private SystemMessageVo toMessage(long msgId, long groupId, long time, String xml, int readStatus) {
        SystemMessageVo message = new SystemMessageVo();
        message.setMsgId(msgId);
        message.setGroupId(groupId);
        message.setTime(time);
        message.setReadStatus(readStatus);
        message.setOriginalContent(xml);
        new SystemMessageXmlParser(message).parseMessage();
        return message;
    }
}
