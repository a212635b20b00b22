/*
 * Declares no methods; its Holder hands out one shared ListenerCenterImpl, created on first use.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.listener.ListenerCenterImpl;

public interface ServiceRegistry {

    class Holder {
        static ListenerCenterImpl instance = new ListenerCenterImpl();

        public static ListenerCenterImpl getInstance() {
            return instance;
        }
    }
}
