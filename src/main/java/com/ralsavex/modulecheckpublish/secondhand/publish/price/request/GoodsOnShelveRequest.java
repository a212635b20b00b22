/*
 * Request definition for the goods on-shelve endpoint; its one setter places the whole payload, as
 * a single string, in the doGoodsOnShelveRequest body field and does nothing when entity is null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GoodsOnShelveRequest extends IRequestDefinerImpl {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsOnShelve";
    }

    public GoodsOnShelveRequest setDoGoodsOnShelveRequest(String doGoodsOnShelveRequest) {
        if (entity != null)
            entity.addBody("doGoodsOnShelveRequest", doGoodsOnShelveRequest);
        return this;
    }

}
