/*
 * Declares no methods of its own; its Holder only hands out one shared PackageVoSender.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.sender.PackageVoSender;

/**
 * 服务类的注册器
 */
public interface ServiceHolder {

    class Holder {
        static PackageVoSender instance = new PackageVoSender();

        public static PackageVoSender getInstance() {
            return instance;
        }
    }
}
