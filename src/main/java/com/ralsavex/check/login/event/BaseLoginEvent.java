/*
 * Adds one int result to BaseEvent. It is stored without checks and stays 0 until setResult is
 * called.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Login-module event carrying a result code.
 */
public class BaseLoginEvent extends BaseEvent {

    private int result;

    public void setResult(int result) {
        this.result = result;
    }
}
