/*
 * Declares the connection lifecycle calls for the IM socket and hands out one shared SocketManager
 * as the ClientApi instance.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.AppConfig;
import com.ralsavex.im.module.SocketManager;
import com.ralsavex.im.module.request.LoginRequest;
import com.ralsavex.im.module.request.LogoutRequest;

/**
 * 实现zz连接相关的接口
 */
public interface ClientApi {


    void connect();


    void onReceiverStopped(Object stoppedReceiver);

    void heartbeat();


    ClientApi open(AppConfig config,ChannelFactories factories, ConnectionListener listener);

    void enterBackground();

    void close();

    boolean isConnected(String cause);


    /**
     * The JVM creates the instance once, on first use of Holder, under its class-initialization
     * lock.
     */
    class Holder {
        private static SocketManager instance = new SocketManager();

        public static ClientApi getInstance() {
            return instance;
        }
    }

    /**
     * Supplies the login and logout requests, and is passed in through open.
     */
    interface ChannelFactories{
        LoginRequest getLoginRequest();

        LogoutRequest getLogoutRequest();
    }
}
