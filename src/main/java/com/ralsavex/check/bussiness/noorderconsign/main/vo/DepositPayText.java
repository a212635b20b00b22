/*
 * Holds the deposit description and its jump link; it has getters only, so its fields are filled
 * without setters, and @Keep preserves their names.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

/**
 * Deposit explanation shown in the size dialog, with the link to its details.
 */
@Keep
public class DepositPayText {
    private String desc;
    private String jumpUrl;

    public String getDesc() {
        return desc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
