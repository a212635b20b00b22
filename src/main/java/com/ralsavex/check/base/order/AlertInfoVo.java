/*
 * Plain value object for a dialog's title, body, confirm text and cancel text. It exposes getters
 * only, so code here never sets these fields.
 */
package com.ralsavex.check.base.order;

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
