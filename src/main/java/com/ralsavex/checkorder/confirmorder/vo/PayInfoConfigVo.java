/*
 * Wraps the list of payment options; the list is returned as held, so it is null when the data
 * lacks it.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PayInfoConfigVo {
    private List<PayInfoItemVo> payTypeTitleList;

    public List<PayInfoItemVo> getPayTypeTitleList() {
        return payTypeTitleList;
    }
}
