/*
 * Carries a single bound flag; the getter is named isIsBind to pair with setIsBind.
 */
package com.ralsavex.check.login.vo;

import android.support.annotation.Keep;

/**
 * 手机验证通用VO,只有是否绑定
 */
@Keep
public class CheckMobileVo {
    @Keep
    private boolean isBind;

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isIsBind() {
        return isBind;
    }
}
