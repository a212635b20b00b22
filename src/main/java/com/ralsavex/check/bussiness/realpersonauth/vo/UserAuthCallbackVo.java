/*
 * Read-only carrier of one url. With no setter and no constructor argument, jumpUrl stays null
 * unless the field itself is written.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

/**
 * Reply of getsdkuserauthcallbacktext: the page to open after face verification.
 */
@Keep
public class UserAuthCallbackVo {

    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
