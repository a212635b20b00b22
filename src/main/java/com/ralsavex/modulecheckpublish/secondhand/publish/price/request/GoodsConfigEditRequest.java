/*
 * Request definition for the goods config edit endpoint; its one setter places the whole edit
 * payload, as a single string, in the doGoodsEditRequest body field and does nothing when entity
 * is null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GoodsConfigEditRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsConfigEdit";
    }

    public GoodsConfigEditRequest setDoGoodsEditRequest(String doGoodsEditRequest) {
        if (entity != null)
            entity.addBody("doGoodsEditRequest", doGoodsEditRequest);
        return this;
    }

}
