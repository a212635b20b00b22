/*
 * Plain holder of three strings, a title, a label text and a jump target URL, each read and
 * written through its own getter and setter with no checks on the values.
 */
package com.ralsavex.check.bussiness.maintab.discover.vo;

import android.support.annotation.Keep;

/**
 * description : 发现页话题-文字
 */
@Keep
public class TopicTextVo {
    private String title;
    private String jumpIconText;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpIconText() {
        return jumpIconText;
    }

    public void setJumpIconText(String jumpIconText) {
        this.jumpIconText = jumpIconText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
