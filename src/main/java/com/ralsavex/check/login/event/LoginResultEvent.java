/*
 * Event reporting a login outcome: a success flag, an integer type for the business flow, the
 * login token and an arbitrary data object. All are filled through setters and default to false, 0
 * or null.
 */
package com.ralsavex.check.login.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 登录结果
 *
 */

public class LoginResultEvent extends BaseEvent {

    /**
     * 是否登录成功
     */
    private boolean isLoginSuccess;

    /**
     * 业务流程中类别
     */
    private int type;

    private String loginToken;

    private Object data;

    public void setIsLoginSuccess(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
