/*
 * Keeps the last login type in a static field and builds each LoginResultEvent from it, so
 * setLoginType must come before postLoginEvent for the event to carry the intended type. The
 * success flag is read from LoginSession.haveLogged() at posting time, not passed in.
 */
package com.ralsavex.check.login.account;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.login.event.LoginResultEvent;

public class LoginTypeHolder {
    private static int loginType;

    public static void postLoginEvent(String loginToken, Object data) {
        LoginResultEvent eventMsg = new LoginResultEvent();
        eventMsg.setType(loginType);
        eventMsg.setLoginToken(loginToken);
        eventMsg.setIsLoginSuccess(LoginSession.getInstance().haveLogged());
        eventMsg.setData(data);
        EventBusHelper.post(eventMsg);
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    public static int getLoginType() {
        return loginType;
    }
}
