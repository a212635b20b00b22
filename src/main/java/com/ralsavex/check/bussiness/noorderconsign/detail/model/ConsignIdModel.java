/*
 * Event that carries a consign id plus a Runnable; the runnable is transient, so default Java
 * serialization leaves it out.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.model;

import com.ralsavex.check.base.event.BaseEvent;

public class ConsignIdModel extends BaseEvent {
    private String consignId;
    private transient Runnable runnable;

    public String getConsignId() {
        return consignId;
    }

    public void setConsignId(String consignId) {
        this.consignId = consignId;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
