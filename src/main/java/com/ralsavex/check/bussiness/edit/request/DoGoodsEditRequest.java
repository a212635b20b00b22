/*
 * Builds the doGoodsEdit request under the open API base. Its single setter puts the whole edit
 * payload, passed as one string, into the body under doGoodsEditRequest, but only when entity is
 * non-null.
 */
package com.ralsavex.check.bussiness.edit.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class DoGoodsEditRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsEdit";
    }

    public DoGoodsEditRequest setDoGoodsEditRequest(String doGoodsEditRequest) {
        if (entity != null) {
            entity.addBody("doGoodsEditRequest", doGoodsEditRequest);
        }
        return this;
    }
}
