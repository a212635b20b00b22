/*
 * Request for the latest logistics info of an item, sending infoId to an endpoint under
 * AppConfig.openApiBase.
 */
package com.ralsavex.check.bussiness.consign.detail.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 获取最新物流信息请求
 * 参数： infoId
 */
public class LatestLogisticInfoRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getLatestLogisticInfo";
    }

    public LatestLogisticInfoRequest withInfoId(String infoId) {
        // With a null entity the call does nothing but still returns this.
        if (null != entity) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }
}
