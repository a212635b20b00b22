/*
 * Event object carrying a typed number as a string, written through its setter.
 */
package com.ralsavex.check.common.capture.event;

import com.ralsavex.check.base.event.BaseEvent;

public class NumberParams extends BaseEvent {
    //定义输入数字string
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }
}
