package com.ralsavex.checkorder.confirmorder.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Carries only whether the consign option is selected.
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
