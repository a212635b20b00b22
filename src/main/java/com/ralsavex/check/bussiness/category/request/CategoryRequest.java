/*
 * Defines the typed category-list request: its URL under the app's open API base, CategoryResp as
 * the result type, and an optional rekey body field.
 */
package com.ralsavex.check.bussiness.category.request;

import com.ralsavex.check.bussiness.category.model.CategoryResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class CategoryRequest extends ITypeableRequestDefiner<CategoryResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/homeCateList";
    }

    public CategoryRequest addRekey(String rekey) {
        // When no entity is attached, the rekey is dropped and the request is returned unchanged.
        if (entity != null) {
            entity.addBody("rekey", rekey);
        }
        return this;
    }
}
