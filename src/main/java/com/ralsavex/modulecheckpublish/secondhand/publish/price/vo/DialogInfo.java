/*
 * Read-only dialog payload with title, body text, confirm and cancel labels, and a jump target.
 * There are no setters, so every value comes from reflective parsing and stays null when absent.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

@Keep
public class DialogInfo {
    private String title;
    private String content;
    private String sureText;//确定按钮文字
    private String cancelText;//取消按钮文字
    private String jumpUrl;//跳转地址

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

    public String getJumpUrl() {
        return jumpUrl;
    }
}
