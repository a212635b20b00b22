/*
 * Response data for the promo code page: the images and texts shown in the dialog, plus a button
 * type and jump URL that decide what the dialog's button does. Gson-style mapping is implied only
 * by @Keep and the lack of setters.
 */
package com.ralsavex.check.common.promocode.vo;

import android.support.annotation.Keep;

@Keep
public class SaleCodePageVo {

    /**
     * Only TYPE_RECEIVE is compared anywhere. TYPE_JUMP, like any other value, leads to navigation
     * with buttonJumpUrl.
     */
    public static final String TYPE_JUMP = "0";
    public static final String TYPE_RECEIVE = "1";

    private String headPic;
    private String userPic;
    private String userShareHead;
    private String userShareDesc;
    private String buttonDesc;
    private String buttonType;
    private String buttonJumpUrl;

    public String getHeadPic() {
        return headPic;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getUserShareHead() {
        return userShareHead;
    }

    public String getUserShareDesc() {
        return userShareDesc;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getButtonJumpUrl() {
        return buttonJumpUrl;
    }
}
