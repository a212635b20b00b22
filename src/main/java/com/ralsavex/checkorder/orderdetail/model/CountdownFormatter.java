/*
 * Event that carries a LastOrderTraceVo together with a success flag.
 */
package com.ralsavex.checkorder.orderdetail.model;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;

public class CountdownFormatter extends BaseEvent {
    private LastOrderTraceVo lastOrderTrace;
    /**
     * Stays false until setSuccess is called.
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
