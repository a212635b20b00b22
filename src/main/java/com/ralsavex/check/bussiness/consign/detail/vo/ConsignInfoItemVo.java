/*
 * Gson-mapped row of a consignment detail, a label and content with an optional tip, plus a flag
 * that says whether the content may be copied.
 */
package com.ralsavex.check.bussiness.consign.detail.vo;

import android.support.annotation.Keep;

@Keep
public class ConsignInfoItemVo {
    private String name, copyFlag, tip, content;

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
     * Copying is enabled only when the flag is exactly "Y"; null, lowercase or any other value
     * gives false.
     */
    public boolean isCopyEnabled() {
        return "Y".equals(copyFlag);
    }
}
