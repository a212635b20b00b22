/*
 * Event carrying only the changed item's infoId, which stays null until setInfoId is called;
 * receivers get nothing else to tell what changed.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Posted when a goods item changed (edited, relisted, off-shelved, exchanged); pages showing that
 * infoId reload.
 */
public class DetailInfoChangedEvent extends BaseEvent {
    private String infoId;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
}
