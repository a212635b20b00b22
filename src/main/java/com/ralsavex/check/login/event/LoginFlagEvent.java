/*
 * Event carrying one enabled flag, false until setEnabled changes it.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

public class LoginFlagEvent extends BaseEvent {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled=enabled;
    }

}
