/*
 * Freight section text for the confirm page: a logistics company and a freight description, both
 * strings with getters only.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class FreightInfoVo {
    private String logisticsCompany;
    private String freightDescribe;

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getFreightDescribe() {
        return freightDescribe;
    }
}
