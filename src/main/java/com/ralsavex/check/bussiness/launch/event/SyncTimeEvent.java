package com.ralsavex.check.bussiness.launch.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Description : 发送更新时间的事件
 *
 */
public class SyncTimeEvent extends BaseEvent {

    /**
     * Carries the time to sync to as a long; it is immutable once constructed.
     */
    private long syncTime;

    public SyncTimeEvent(long syncTime) {
        this.syncTime = syncTime;
    }

    public long getSyncTime() {
        return syncTime;
    }
}
