/*
 * Read-only holder for one button of a deposit alert: its type, label and jump URL. With no
 * setters or constructor arguments, the fields can only be filled by reflection, such as JSON
 * parsing.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

@Keep
public class DepositNotEnoughAlertButtonVo {
    private String type;
    private String buttonDesc;
    private String jumpUrl;

    public String getType() {
        return type;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
