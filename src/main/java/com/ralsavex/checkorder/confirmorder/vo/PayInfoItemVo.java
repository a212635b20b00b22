/*
 * One payment option: the payMethod code paired with its display title, both plain strings.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class PayInfoItemVo {
    private String payMethod;
    private String payTypeTitle;

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayTypeTitle() {
        return payTypeTitle;
    }
}
