/*
 * Request definition for the ski goods publish endpoint; its one setter places the whole payload,
 * as a single string, in the doSkiGoodsPublishRequest body field and does nothing when entity is
 * null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class SkiGoodsPublishRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doSkiGoodsPublish";
    }

    public SkiGoodsPublishRequest setDoSkiGoodsPublishRequest(String doSkiGoodsPublishRequest) {
        if (entity != null)
            entity.addBody("doSkiGoodsPublishRequest", doSkiGoodsPublishRequest);
        return this;
    }

}
