/*
 * Reconnection contract: start or cancel a timer, reconnect at once, pause, resume, suspend or
 * stop, and run a reachability check. One shared ReconnectStrategyImpl serves as the instance.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.ReconnectStrategyImpl;

/**
 * 断线重连的策略接口定义
 */
public interface ReconnectPolicy {

    void setListener(PacketMatcher packetMatcher);

    void startTimer();

    void reconnectNow();

    void cancelTimer();

    void pause();

    void stop();

    boolean isReachable(String cause);

    void resume();

    void suspend();

    class Holder {
        private static ReconnectPolicy instance = new ReconnectStrategyImpl();

        public static ReconnectPolicy getInstance() {
            return instance;
        }

    }
}
