/*
 * Request definition for the category page endpoint under AppConfig.openApiBase, with its response
 * typed as SHStateVo. Each setter adds one body field and returns this for chaining. While entity
 * is null a setter adds nothing, so a value set then is lost without notice.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class CategoryListRequest extends ITypeableRequestDefiner<SHStateVo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getCategoryPage";
    }

    public CategoryListRequest setSellType(String sellType) {
        if (entity != null) entity.addBody("sellType", sellType);
        return this;
    }

    public CategoryListRequest setParentId(String parentId) {
        if (entity != null) entity.addBody("parentId", parentId);
        return this;
    }

    public CategoryListRequest setFrom(String from) {
        if (entity != null) entity.addBody("from", from);
        return this;
    }
}
