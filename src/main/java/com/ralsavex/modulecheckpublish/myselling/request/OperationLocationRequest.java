/*
 * Describes the request for operation-slot info, whose response is parsed into SimpleOperationVo.
 * setPageType writes the page type into the request body as a decimal string.
 */
package com.ralsavex.modulecheckpublish.myselling.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.myselling.model.SimpleOperationVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 获取运营位信息
 */
public class OperationLocationRequest extends ITypeableRequestDefiner<SimpleOperationVo> {

    @Override
    public String url() {
        return AppConfig.openApiBase+"zzggoodslogic/getOperationLocationNew";
    }

    /**
     * The container fragment calls this with 1. If entity is null the call does nothing and
     * returns this.
     */
    public OperationLocationRequest setPageType(int pageType) {
        if (entity != null) {
            entity.addBody("pageType", String.valueOf(pageType));
        }
        return this;
    }
}
