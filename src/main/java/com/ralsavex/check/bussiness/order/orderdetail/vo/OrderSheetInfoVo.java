/*
 * Holds a sheet title and its choice list, each choice a RefundReasonVo, so sheet choices reuse
 * the refund reason key mapping.
 */
package com.ralsavex.check.bussiness.order.orderdetail.vo;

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
