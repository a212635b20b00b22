/*
 * Event that carries the latest order trace together with a success flag for the request that
 * produced it.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.model;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;

public class LastTraceModel extends BaseEvent {
    private LastOrderTraceVo lastOrderTrace;
    /**
     * Defaults to false until setSuccess is called, so an event that is never set reads as a
     * failure.
     */
    private boolean success;

    public LastOrderTraceVo getLastOrderTrace() {
        return lastOrderTrace;
    }

    public void setLastOrderTrace(LastOrderTraceVo lastOrderTrace) {
        this.lastOrderTrace = lastOrderTrace;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
