/*
 * Shipping details for the order: the carrier name and a freight description, both plain text read
 * through getters.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class FreightInfoVo {
    /**
     * 物流公司
     */
    private String logisticsCompany;

    /**
     * 物流描述
     */
    private String freightDescribe;

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getFreightDescribe() {
        return freightDescribe;
    }
}
