/*
 * Carries the consignment option's title, jump URL, tag, hint text and two string flags. The
 * constants name three select values, but setSelect only ever writes "1" or "0". needShow is true
 * only when show is exactly "1", so null or any other value reads as hidden.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class ConsignInfoVo {
    public static final String TYPE_SELECTED = "1";
    public static final String TYPE_UNSELECTED = "0";
    public static final String TYPE_DISABLED = "2";
    private String title;
    private String jumpUrl;
    private String tag;
    private String hintTxt;
    private String select;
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

    public void setSelect(boolean select) {
        this.select = select ? TYPE_SELECTED : TYPE_UNSELECTED;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public boolean needShow(){
        return TextUtils.equals(show, "1");
    }
}
