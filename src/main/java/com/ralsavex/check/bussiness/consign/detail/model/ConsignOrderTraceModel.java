/*
 * Event carrying the most recent logistics trace of a consign order plus a success flag, with
 * plain getters and setters only.
 */
package com.ralsavex.check.bussiness.consign.detail.model;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;

/**
 *
 * 物流信息model，所有物流相关信息
 */
public class ConsignOrderTraceModel extends BaseEvent {
    //最后一条物流信息
    private LastOrderTraceVo lastOrderTrace;
    //是否成功
    private boolean success;

    public LastOrderTraceVo getLastOrderTrace() {
        return lastOrderTrace;
    }

    public void setLastOrderTrace(LastOrderTraceVo lastOrderTrace) {
        this.lastOrderTrace = lastOrderTrace;
    }

    /**
     * Defaults to false until setSuccess is called.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
