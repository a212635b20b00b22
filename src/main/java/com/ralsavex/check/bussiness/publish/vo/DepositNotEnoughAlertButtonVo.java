/*
 * Holds one button of the alert shown when the deposit is not enough. With getters only, the
 * fields can be filled only by reflection.
 */
package com.ralsavex.check.bussiness.publish.vo;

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
