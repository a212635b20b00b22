package com.ralsavex.check.bussiness.launch.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Description : 发送更新时间的事件
 *
 */
public class SyncTimeEvent extends BaseEvent {

    /**
     * How long the splash counts down before the main page opens, in milliseconds; it is
     * immutable once constructed.
     */
    private long countdownMillis;

    public SyncTimeEvent(long countdownMillis) {
        this.countdownMillis = countdownMillis;
    }

    public long getCountdownMillis() {
        return countdownMillis;
    }
}
