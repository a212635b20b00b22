/*
 * Read-only holder for four text values that the info page shows in place of its own data when old
 * and new data differ. It has no setters, so nothing here writes the values.
 */
package com.ralsavex.check.bussiness.secondhand.publish.info.vo;

import android.support.annotation.Keep;

/**
 * Description: 新老数据展现层面上不一致的配置信息,布局以布局title为准
 */
@Keep
public class SHInfoWindowConfigVo {
    /** 顶部title */
    private String topTitle;
    /** 说明title */
    private String ruleTitle;
    /** 说明文案 */
    private String ruleDesc;
    /** 扩展区域文案 */
    private String extDesc;

    public String getTopTitle() {
        return topTitle;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getExtDesc() {
        return extDesc;
    }
}
