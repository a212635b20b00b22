/*
 * Read-only description of a dialog: title, body, confirm and cancel labels, and a jump URL. With
 * no setters or constructor, every field stays null unless filled by reflection, so callers must
 * allow for nulls.
 */
package com.ralsavex.check.bussiness.publish.vo;

import android.support.annotation.Keep;

@Keep
public class DialogInfo {
    private String title;
    private String content;
    private String sureText;
    private String cancelText;
    private String jumpUrl;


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
