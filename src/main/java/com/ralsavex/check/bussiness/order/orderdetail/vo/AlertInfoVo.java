/*
 * Read-only holder for a dialog's title, body text and two button labels; with no setters or
 * constructor arguments, its fields are set only by reflection, such as JSON parsing.
 */
package com.ralsavex.check.bussiness.order.orderdetail.vo;

import android.support.annotation.Keep;

@Keep
public class AlertInfoVo {
    private String title;
    private String content;
    private String sureText;
    private String cancelText;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSureText() {
        return sureText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
