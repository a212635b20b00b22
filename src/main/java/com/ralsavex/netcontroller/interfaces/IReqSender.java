/*
 * Sends a request entity and reports the outcome to a success caller and an error caller. Factory
 * creates a new instance of the configured sender class on each call. When no class has been set,
 * it falls back to the class that ZZHttpNet.getSender returns.
 */
package com.ralsavex.netcontroller.interfaces;

import com.ralsavex.netcontroller.zzlogic.ZZHttpNet;

public interface IReqSender {
    public <T> void send(IRequestEntity entity, IReqCaller<T> caller, IReqErrorCaller errorCaller);


    public static class Factory {
        private static Class<? extends IReqSender> defaultImplClz;


        public static IReqSender getDefaultImpl() {
            synchronized (Factory.class) {
                // The ZZHttpNet lookup runs only while no class is stored; after that the stored
                // class is reused.
                if (defaultImplClz == null) {
                    defaultImplClz = ZZHttpNet.getSender();
                }
            }
            if (defaultImplClz == null) {
                throw new NullPointerException("defaultImplClz 还没有初始化");
            }
            try {
                // Needs an accessible no-argument constructor; any failure is rethrown as
                // IllegalStateException naming the class.
                return defaultImplClz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("defaultImplClz 不正确:" + defaultImplClz);
            }
        }

        public static void setDefaultImplClz(Class<? extends IReqSender> defaultImplClz) {
            Factory.defaultImplClz = defaultImplClz;
        }
    }
}
