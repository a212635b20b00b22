/*
 * Wraps the list of payment options; the getter returns the stored list itself, not a copy.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PayInfoConfigVo {

    private List<PayInfoItemVo> payTypeTitleList;

    public List<PayInfoItemVo> getPayTypeTitleList() {
        return payTypeTitleList;
    }
}
