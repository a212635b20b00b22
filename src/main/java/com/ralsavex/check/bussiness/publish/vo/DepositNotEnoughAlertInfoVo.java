/*
 * Pairs a tip text with its DepositNotEnoughAlertButtonVo list. There are no setters, so both stay
 * null unless they are filled by reflection.
 */
package com.ralsavex.check.bussiness.publish.vo;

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
