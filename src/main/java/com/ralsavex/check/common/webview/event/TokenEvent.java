/*
 * Carries a token string and a uid string on a BaseEvent. Both start as null and are set
 * independently, with no check that they belong together.
 */
package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.base.event.BaseEvent;

public class TokenEvent extends BaseEvent {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
