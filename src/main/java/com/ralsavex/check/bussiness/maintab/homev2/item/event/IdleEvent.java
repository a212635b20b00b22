/*
 * Event carrying one flag, true when the home tab list's scroll state has just become idle.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.event;

import com.ralsavex.check.base.event.BaseEvent;

public class IdleEvent extends BaseEvent {
    private boolean idle;

    public IdleEvent(boolean idle) {
        this.idle = idle;
    }

    public boolean isIdle() {
        return idle;
    }
}
