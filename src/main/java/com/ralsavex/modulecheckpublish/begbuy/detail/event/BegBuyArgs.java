/*
 * Event carrying a purchase-request id plus a Runnable to run with it; the Runnable is transient
 * and is left out of serialization.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.event;

import com.ralsavex.check.base.event.BaseEvent;

public class BegBuyArgs extends BaseEvent {
    private String begBuyId;
    private transient Runnable runnable;

    public String getBegBuyId() {
        return begBuyId;
    }

    public void setBegBuyId(String begBuyId) {
        this.begBuyId = begBuyId;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
