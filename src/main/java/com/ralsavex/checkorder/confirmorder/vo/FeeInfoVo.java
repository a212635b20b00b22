/*
 * One fee row of ConfirmOrderVo.getFeeInfos: a title, fee, oldFee and tag, all strings read
 * through getters.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

@Keep
public class FeeInfoVo {
    private String title;
    private String oldFee;
    private String fee;
    private String tag;

    public String getTitle() {
        return title;
    }

    public String getOldFee() {
        return oldFee;
    }

    public String getFee() {
        return fee;
    }

    public String getTag() {
        return tag;
    }
}
