/*
 * Deposit alert payload: one tip text plus the buttons to show. getButtons hands back the stored
 * list itself, which stays null unless the data sets it.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class DepositNotEnoughAlertInfoVo {
    private String tip;
    private List<DepositNotEnoughAlertButtonVo> buttons;

    public String getTip() {
        return tip;
    }

    public List<DepositNotEnoughAlertButtonVo> getButtons() {
        return buttons;
    }
}
