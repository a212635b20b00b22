/*
 * Defines the choice-theme request under openApiBase; its response is typed as WearInfoResp and
 * its only body field is spuId.
 */
package com.ralsavex.check.bussiness.goods.request;

import com.ralsavex.check.bussiness.goods.model.WearInfoResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class ChoiceThemeRequest extends ITypeableRequestDefiner<WearInfoResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/getChoiceTheme";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public ChoiceThemeRequest withSpuId(String spuId) {
        // With no entity the spuId is skipped, and this is still returned.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
