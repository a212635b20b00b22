/*
 * Request that submits a check result for a quality-check order. Chained setters add
 * qcChainOrderId, checkDesc and result as separate body fields, and the path sits under
 * AppConfig.openApiBase.
 */
package com.ralsavex.checkidentify.pictureappraise.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 提交鉴定结果
 */

public class SubmitQcResultRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzc2bapplogic/submitQcResult";
    }

    /**
     * 设置QcChainOrderId
     * @param qcChainOrderId 参数
     * @return  this
     */
    public SubmitQcResultRequest setQcChainOrderId(String qcChainOrderId) {
        // Each setter adds its field only while entity is non-null, skips it without error
        // otherwise, and always returns this. A missing entity therefore produces a request with
        // none of these fields.
        if (entity != null) {
            entity.addBody("qcChainOrderId", qcChainOrderId);
        }
        return this;
    }


    /**
     * 设置结果描述
     * @param checkDesc 参数
     * @return  this
     */
    public SubmitQcResultRequest setCheckDesc(String checkDesc) {
        if (entity != null) {
            entity.addBody("checkDesc", checkDesc);
        }
        return this;
    }

    /**
     * 设置结果
     * @param result 参数
     * @return  this
     */
    public SubmitQcResultRequest setResult(String result) {
        if (entity != null) {
            entity.addBody("result", result);
        }
        return this;
    }
}
