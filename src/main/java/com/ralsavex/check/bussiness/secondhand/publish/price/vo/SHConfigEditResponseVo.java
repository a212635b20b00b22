/*
 * Read-only result of submitting a new model under a brand. The info id goes with a successful
 * submit and the tip with a rejection, so isSuccess decides which one applies.
 */
package com.ralsavex.check.bussiness.secondhand.publish.price.vo;

import android.support.annotation.Keep;

/**
 * Description: 品牌下新增机型提交成功后，返回结果
 *
 */
@Keep
public class SHConfigEditResponseVo {
    /** 是否提交成功 */
    private boolean isSuccess;
    /** 若提交成功则返回商品信息id */
    private String infoId;
    /** 审核不通过的原因 */
    private String tip;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getTip() {
        return tip;
    }
}
