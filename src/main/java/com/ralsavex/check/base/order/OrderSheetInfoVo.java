/*
 * Title plus list of refund reason choices shown in a sheet; getters only.
 */
package com.ralsavex.check.base.order;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class OrderSheetInfoVo {
    private String title;

    private List<RefundReasonVo> choiceList;

    public String getTitle() {
        return title;
    }

    public List<RefundReasonVo> getChoiceList() {
        return choiceList;
    }
}
