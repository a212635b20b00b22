/*
 * Carries the entry-check answer as two nullable strings with plain accessors and no logic.
 */
package com.ralsavex.check.bussiness.maintab.appraise.vo;

import android.support.annotation.Keep;

/**
 * Description: 检测是否允许进行鉴定验货
 */
@Keep
public class IdentifyEntryUseableResp {
    /**
     * Stored as a String, not a boolean, so readers must compare its text.
     */
    private String useableFlag;

    public String getUseableFlag() {
        return useableFlag;
    }

    public void setUseableFlag(String useableFlag) {
        this.useableFlag = useableFlag;
    }

    private String unuseableMsg;

    public String getUnuseableMsg() {
        return unuseableMsg;
    }

    public void setUnuseableMsg(String unuseableMsg) {
        this.unuseableMsg = unuseableMsg;
    }
}
