/*
 * Carries a single copywriting string, readable through a getter, with no setter in the class.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

@Keep
public class UserAuthErrorToastVo {
    private String copywriting;

    public String getCopywriting() {
        return copywriting;
    }
}
