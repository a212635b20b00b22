/*
 * Declares sending and receiving of Packet objects, each returning a boolean, and hands out one
 * shared MessageDispatcher through Holder.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.data.inner.Packet;
import com.ralsavex.im.module.socket.MessageDispatcher;

/**
 * 服务注册
 */
public interface ServiceRegistryH {

    boolean sendPacket(Packet vo);

    boolean receivePacket(Packet vo);

    class Holder {
        static MessageDispatcher instance = new MessageDispatcher();

        public static MessageDispatcher getInstance() {
            return instance;
        }
    }
}
