/*
 * Wraps one pay URL string behind a getter, with no setter.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

@Keep
public class PayUrlVo {
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
