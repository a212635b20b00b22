/*
 * Request for a quality-check order's basic info, posting qcChainOrderId to the queryQcBasicInfo
 * path under AppConfig.openApiBase.
 */
package com.ralsavex.checkidentify.pictureappraise.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 获取基础信息
 */

public class QueryQcBasicInfoRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzc2bapplogic/queryQcBasicInfo";
    }

    /**
     * 设置qcChainOrderId
     * @param qcChainOrderId 参数
     * @return  this
     */
    public QueryQcBasicInfoRequest setQcChainOrderId(String qcChainOrderId) {
        // A null entity means the id is not added, yet the call still returns this for chaining.
        if (entity != null) {
            entity.addBody("qcChainOrderId", qcChainOrderId);
        }
        return this;
    }
}
