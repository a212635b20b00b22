/*
 * Request definition for the goods publish endpoint; its one setter places the whole publish
 * payload, as a single string, in the doGoodsPublishRequest body field and does nothing when
 * entity is null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GoodsPublishRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsPublishV2";
    }

    public GoodsPublishRequest setDoGoodsPublishRequest(String doGoodsPublishRequest) {
        if (entity != null)
            entity.addBody("doGoodsPublishRequest", doGoodsPublishRequest);
        return this;
    }

}
