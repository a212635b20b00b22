/*
 * Integer delivery status codes 1 to 3, numbered differently from the zero-based NOCTabId strings.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.vo;

import android.support.annotation.Keep;

@Keep
public class NOCStatus {
    /**待送货*/
    public static final int WAIT_DELIVER = 1;
    /**已送货*/
    public static final int DELIVERED = 2;
    /**已返货*/
    public static final int DELIVER_BACK = 3;
}
