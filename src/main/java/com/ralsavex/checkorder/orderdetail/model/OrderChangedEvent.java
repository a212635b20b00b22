/*
 * Carries which order changed and an optional follow-up runnable. Both are set through setters
 * after construction.
 */
package com.ralsavex.checkorder.orderdetail.model;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Posted after an order was changed; pages showing that order reload it. The optional runnable
 * runs once the reloaded detail is bound.
 */
public class OrderChangedEvent extends BaseEvent {

    private String orderId;
    /**
     * May stay null when nothing needs to run after the reload.
     */
    private Runnable runnable;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
