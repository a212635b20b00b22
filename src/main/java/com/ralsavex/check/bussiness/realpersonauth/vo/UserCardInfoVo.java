/*
 * Read-only holder for an ID card number and a person's name, exposed through getters only, with
 * no setters in the class.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

@Keep
public class UserCardInfoVo {

    /**
     * 身份证号
     */
    private String userCardNo;

    /**
     * 姓名
     */
    private String userName;

    public String getUserCardNo() {
        return userCardNo;
    }

    public String getUserName() {
        return userName;
    }

}
