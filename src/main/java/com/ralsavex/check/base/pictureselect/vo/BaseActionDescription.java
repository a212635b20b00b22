/*
 * Marked @Keep so its members survive code shrinking. The token is a plain string that stays null
 * until a sender sets it.
 */
package com.ralsavex.check.base.pictureselect.vo;

import android.support.annotation.Keep;

/**
 * Base of the change descriptions an Observable broadcasts to its presenters; the token names
 * the source of the change.
 */
@Keep
public class BaseActionDescription {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
