/*
 * String tab ids "0" to "2" for the same three delivery states, so they never equal NOCStatus
 * codes.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.vo;

import android.support.annotation.Keep;

@Keep
public class NOCTabId {
    /** 待送货*/
    public static final String WAIT_DELIVER = "0";
    /** 已送货*/
    public static final String DELIVERED = "1";
    /** 已返货*/
    public static final String DELIVER_BACK = "2";
}
