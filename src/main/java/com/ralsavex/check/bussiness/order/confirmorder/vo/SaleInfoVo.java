/*
 * Discount data: a description, red-pack details and a status code. isPackAvailable is true only
 * when the status equals "1"; a null or any other value gives false.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.voucher.vo.DefaultRedListVo;

@Keep
public class SaleInfoVo {
    private static final String STATE_AVAILABLE = "1";

    /**
     * 优惠描述
     */
    private String saleDescribe;
    private String packSelectStatus;
    private DefaultRedListVo redPackInfo;

    public String getSaleDescribe() {
        return saleDescribe;
    }

    public DefaultRedListVo getRedPackInfo() {
        return redPackInfo;
    }

    public String getPackSelectStatus() {
        return packSelectStatus;
    }

    public boolean isPackAvailable() {
        return STATE_AVAILABLE.equals(packSelectStatus);
    }
}
