/*
 * Pairs a list of refund reasons with the id of the chosen one. Unlike the read-only data classes,
 * it has setters, so code can build it, and currentReasonId stays null until one is set.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.order.RefundReasonVo;

import java.util.List;

@Keep
public class RefundReasonVoWrapper {
    private List<RefundReasonVo> data;
    private String currentReasonId;

    public List<RefundReasonVo> getData() {
        return data;
    }

    public void setData(List<RefundReasonVo> data) {
        this.data = data;
    }

    public String getCurrentReasonId() {
        return currentReasonId;
    }

    public void setCurrentReasonId(String currentReasonId) {
        this.currentReasonId = currentReasonId;
    }
}
