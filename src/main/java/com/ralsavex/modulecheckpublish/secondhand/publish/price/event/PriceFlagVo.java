/*
 * Event carrying one enabled flag, set only at construction and read through isEnabled.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.event;

import com.ralsavex.check.base.event.BaseEvent;

public class PriceFlagVo extends BaseEvent {
    private boolean enabled;

    public PriceFlagVo(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
