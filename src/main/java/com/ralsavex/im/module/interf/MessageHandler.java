/*
 * Declares dispatch of a received protobuf message with its command and client info, plus release,
 * and hands out one shared BasePbMsgSender as the handler.
 */
package com.ralsavex.im.module.interf;

import com.squareup.wire.Message;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.data.inner.ClientInfo;
import com.ralsavex.im.module.sender.BasePbMsgSender;

/**
 * 接收到的消息的监听器（回调）
 */
public interface MessageHandler {

    void release();

    void dispatch(Command cmd, Message data, ClientInfo client);

    class Holder {
        static MessageHandler instance = new BasePbMsgSender();

        public static MessageHandler getInstance() {
            return instance;
        }
    }
}
