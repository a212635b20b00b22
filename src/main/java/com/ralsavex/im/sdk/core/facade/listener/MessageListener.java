package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.sdk.db.bean.MessageVo;

public interface MessageListener extends BaseListener {

    void onMessageReceived(MessageVo message);

    void onMessageRead(long userId, long sessionId);

    void onMessageSent(long sessionId, long updateTime, MessageVo message);
}
