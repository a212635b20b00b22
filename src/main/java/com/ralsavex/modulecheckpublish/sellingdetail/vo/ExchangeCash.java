/*
 * Read-only holder for a deduction card's title, description and button text; nothing in the class
 * sets these fields, so each getter returns null until they are filled from outside.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

@Keep
public class ExchangeCash {
    /**
     * 标题
     **/
    private String title;
    /**
     * 描述
     **/
    private String desc;
    /**
     * 按钮文案
     **/
    private String buttonText;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

}
