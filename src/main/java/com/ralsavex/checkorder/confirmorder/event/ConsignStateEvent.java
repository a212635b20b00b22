package com.ralsavex.checkorder.confirmorder.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Carries only whether the agreement box is checked; AgreementFragment posts it when the box is tapped.
 */
public class ConsignStateEvent extends BaseEvent {
    private boolean selected;

    public ConsignStateEvent(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
