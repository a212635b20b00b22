/*
 * Holds one entry of a publish entry list: an icon URL, display text and jump URL, with getters
 * and setters; getName and setName read and write the text field.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry.vo;

import android.support.annotation.Keep;

@Keep
public class EntryVo {
    private String iconUrl;
    private String text;
    private String jumpUrl;

    public String getIcon() {
        return iconUrl;
    }

    public String getName() {
        return text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setIcon(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String text) {
        this.text = text;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
