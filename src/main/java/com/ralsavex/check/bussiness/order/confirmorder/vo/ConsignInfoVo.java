/*
 * Describes the free-return option: title, link, tag label, fee hint and a selection state held as
 * a string code.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class ConsignInfoVo {
    /**
     * 验机免费寄回的勾选状态
     */
    public final static String TYPE_UNSELECTED = "0";
    /**
     * select is a String, so compare it with equals against these codes, for example
     * TYPE_SELECTED.equals(getSelect()). A null select matches none of them.
     */
    public final static String TYPE_SELECTED = "1";
    public final static String TYPE_DISABLED = "2";
    /**
     * 标题
     */
    private String title;

    /**
     * 跳转url
     */
    private String jumpUrl;

    /**
     * 标签文本
     */
    private String tag;

    /**
     * 费用描述
     */
    private String hintTxt;

    /**
     * 勾选状态，取值见 TYPE_*
     */
    private String select;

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
}
