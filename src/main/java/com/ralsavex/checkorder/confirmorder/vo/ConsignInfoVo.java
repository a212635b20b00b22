/*
 * Consign option section whose select and show flags are string codes taken from the data; the
 * constants and needShow compare them as text.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class ConsignInfoVo {
    /**
     * 不选中
     */
    public static final String TYPE_UNSELECTED = "0";
    /**
     * 选中
     */
    public static final String TYPE_SELECTED = "1";
    /**
     * 不可选
     */
    public static final String TYPE_DISABLED = "2";
    private String title;
    private String jumpUrl;
    private String tag;
    private String hintTxt;
    private String select;
    /**
     * 是否展示。"1" 展示
     */
    private String show;

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getHintTxt() {
        return hintTxt;
    }

    public String getSelect() {
        return select;
    }

    /**
     * Writes only "1" or "0"; the disabled code "2" can only come from the data, and a call here
     * overwrites it.
     */
    public void setSelect(boolean select) {
        this.select = select ? TYPE_SELECTED : TYPE_UNSELECTED;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public boolean needShow() {
        // Only the exact string "1" shows the section; null, "0" or any other value hides it, and
        // TextUtils.equals takes null without throwing.
        return TextUtils.equals(show, "1");
    }
}
