/*
 * Contract for suspending, resuming, starting and stopping the socket connection, with one shared
 * KeepAliveController as its instance.
 */
package com.ralsavex.im.module.interf;

/**
 * 管理socket连接的断开和建联的接口定义
 */
public interface ConnectionManager {

    void suspend();

    void resume();

    void start();

    void stop(int times);

    /*
     * Holder设计模式
     */
    class Holder {
        private static ConnectionManager instance = new com.ralsavex.im.module.KeepAliveController();

        public static ConnectionManager getInstance() {
            return instance;
        }
    }
}
