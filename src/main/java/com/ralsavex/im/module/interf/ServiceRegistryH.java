package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.socket.MessageDispatcher;

/**
 * 服务注册
 */
public interface ServiceRegistryH {

    /**
     * One MessageDispatcher, created when this holder class first loads.
     */
    class Holder {
        static MessageDispatcher instance = new MessageDispatcher();

        public static MessageDispatcher getInstance() {
            return instance;
        }
    }
}
