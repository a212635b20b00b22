/*
 * Mutable event whose infoId and runnable both start null and are set through setters before it is
 * posted.
 */
package com.ralsavex.check.bussiness.consign.detail.model;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Posted after a consignment was saved or changed; the detail page of that infoId reloads. The
 * optional runnable runs once the reload is bound.
 */
public class ConsignDetailSavedEvent extends BaseEvent {

    private String infoId;
    /**
     * MyConsignListFragment reloads on every instance without reading infoId or this runnable.
     */
    private Runnable runnable;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
