/*
 * Carries a single int state chosen by the sender. It defaults to 0 when never set, which is
 * outside the values 1 and 2 that the class comment names.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Outcome of a silent re-login: state 1 = logged in again, 2 = failed.
 */
public class LoginSuccessEvent extends BaseEvent {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
