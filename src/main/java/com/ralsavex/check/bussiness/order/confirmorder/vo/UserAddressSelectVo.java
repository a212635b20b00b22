/*
 * Title, tag and selection flag for the default-address option; select is kept as a String, so its
 * values are compared as text.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

public class UserAddressSelectVo {

    /**
     * 标题
     */
    private String title;

    /**
     * 标签名称
     */
    private String tag;

    /**
     * 是否选中
     */
    private String select;


    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getSelect() {
        return select;
    }
}
