/*
 * Describes the doGoodsPublish request: the whole publish payload travels as one string body
 * field, set through a chainable setter that does nothing when no entity is attached.
 */
package com.ralsavex.check.bussiness.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class DoGoodsPublishRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsPublish";
    }

    public DoGoodsPublishRequest setDoGoodsPublishRequest(String doGoodsPublishRequest) {
        if (entity != null) {
            entity.addBody("doGoodsPublishRequest", doGoodsPublishRequest);
        }
        return this;
    }
}
