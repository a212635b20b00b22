package com.ralsavex.check.bussiness.setting.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * Event carrying a single nickname string, read back through getNickname.
 */
public class BuyVo extends BaseEvent {
    private String nickname;

    public BuyVo(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
