/*
 * Adds one unionId string to BaseEvent. It is stored as given, unchecked, and stays null until
 * setUnionId is called.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * WeChat authorisation finished without a server login; carries the WeChat unionId.
 */
public class WechatLoginEvent extends BaseEvent {

    private String unionId;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
