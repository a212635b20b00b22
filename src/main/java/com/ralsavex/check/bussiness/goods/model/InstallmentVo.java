/*
 * Holds an installment-payment entry: a title, entrance text and the id of the pay configuration
 * to use.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class InstallmentVo {

    private String title;
    private String entranceDesc;
    private String payConfigId;

    public String getTitle() {
        return title;
    }

    public String getEntranceDesc() {
        return entranceDesc;
    }

    public String getPayConfigId() {
        return payConfigId;
    }
}
