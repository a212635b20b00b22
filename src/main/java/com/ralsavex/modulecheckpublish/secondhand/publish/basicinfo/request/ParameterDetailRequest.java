/*
 * Request definition for the category parameter detail endpoint under AppConfig.openApiBase, typed
 * to return SHBasicInfoExtraVo.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoExtraVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class ParameterDetailRequest extends ITypeableRequestDefiner<SHBasicInfoExtraVo> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getCategoryParameterDetail";
    }

    public ParameterDetailRequest setSellType(String sellType) {
        // Each setter adds its body field only when entity exists, then returns this so calls
        // chain.
        if (entity != null) entity.addBody("sellType", sellType);
        return this;
    }

    public ParameterDetailRequest setCateId(String cateId) {
        if (entity != null) entity.addBody("cateId", cateId);
        return this;
    }
}
