/*
 * Event that carries one int gender value, set at construction and read through getGender.
 */
package com.ralsavex.check.bussiness.setting.event;

import com.ralsavex.check.base.event.BaseEvent;

public class GenderVo extends BaseEvent {
    private int gender;

    public GenderVo(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
