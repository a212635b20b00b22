/*
 * Builds the submit request for publishing a buy request; setDoRequest adds the one doRequest body
 * field when the entity exists, and the endpoint sits under the open API base.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

/**
 * 求购发布提交接口
 */

public class SubmitDemandRequest extends IRequestDefinerImpl {
    public SubmitDemandRequest setDoRequest(String doRequest) {
        if (entity != null) {
            entity.addBody("doRequest", doRequest);
        }
        return this;
    }

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doPublishBuyingDemand";
    }
}
