/*
 * Read-only event holding a last-order trace and a success flag. With no setters declared, the
 * fields stay null and false unless assigned by other means.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.event;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.LastOrderTraceVo;

public class LastOrderTraceResult extends BaseEvent {
    private LastOrderTraceVo lastOrderTrace;
    private boolean success;

    public LastOrderTraceVo getLastOrderTrace() {
        return this.lastOrderTrace;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
