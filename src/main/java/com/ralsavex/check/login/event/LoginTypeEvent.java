/*
 * Event carrying a LoginTypeInfoVo for a login type. The value is null until setLoginTypeInfo is
 * called and is returned as stored.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;

/**
 * 登录类型事件
 *
 */

public class LoginTypeEvent extends BaseEvent {

    private LoginTypeInfoVo loginTypeInfo;

    public LoginTypeInfoVo getLoginTypeInfo() {
        return loginTypeInfo;
    }

    public void setLoginTypeInfo(LoginTypeInfoVo loginTypeInfo) {
        this.loginTypeInfo = loginTypeInfo;
    }
}
