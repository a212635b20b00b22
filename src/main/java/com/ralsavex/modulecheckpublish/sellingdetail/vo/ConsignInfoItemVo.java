/*
 * Holds one shipping-information row of name, content and tip text, read through getters only; it
 * is also the element type of the fee list in RenewAlertInfoVo.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

/**
 * 发货信息item
 */
@Keep
public class ConsignInfoItemVo {


    /**
     * 发货信息左边  例如 回收商  寄货报告编号
     **/
    private String name;
    /**
     * 发货信息右边的内容
     **/
    private String content;
    /**
     * 发货信息右边 提示，例如 复制
     **/
    private String tip;
    /**
     * 为 "Y" 时表示可复制
     **/
    private String copyFlag;

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public String getContent() {
        return content;
    }

    /**
     * Exact, case-sensitive match: only "Y" enables copying, so null, "y" or "N" give false, and a
     * null flag cannot throw because equals is called on the literal.
     */
    public boolean isCopyEnabled() {
        return "Y".equals(copyFlag);
    }
}
