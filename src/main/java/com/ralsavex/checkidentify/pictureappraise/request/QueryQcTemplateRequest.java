/*
 * Request for a quality-check order's photo upload template, posting qcChainOrderId to the
 * queryQcTemplate path under AppConfig.openApiBase.
 */
package com.ralsavex.checkidentify.pictureappraise.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 获取照片上传模板
 */

public class QueryQcTemplateRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzc2bapplogic/queryQcTemplate";
    }

    /**
     * 设置qcChainOrderId
     * @param qcChainOrderId 参数
     * @return  this
     */
    public QueryQcTemplateRequest setQcChainOrderId(String qcChainOrderId) {
        // A null entity means the id is not added, yet the call still returns this for chaining.
        if (entity != null) {
            entity.addBody("qcChainOrderId", qcChainOrderId);
        }
        return this;
    }
}
