/*
 * Discount section: a description, a red pack list and a packSelectStatus code that
 * isPackAvailable turns into a boolean.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkorder.base.vo.DefaultRedListVo;

@Keep
public class SaleInfoVo {
    private static final String STATE_AVAILABLE = "1";
    private String saleDescribe;
    private DefaultRedListVo redPackInfo;
    private String packSelectStatus;

    public String getSaleDescribe() {
        return saleDescribe;
    }

    public DefaultRedListVo getRedPackInfo() {
        return redPackInfo;
    }

    public String getPackSelectStatus() {
        return packSelectStatus;
    }

    /**
     * 优惠券是否可用
     *
     * @return true可用，false不可用
     */
    public boolean isPackAvailable() {
        // The constant is on the left, so a null status yields false instead of throwing; only "1"
        // counts as available.
        return STATE_AVAILABLE.equals(packSelectStatus);
    }
}
