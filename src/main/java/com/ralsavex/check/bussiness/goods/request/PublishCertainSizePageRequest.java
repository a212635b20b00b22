/*
 * Defines the publish-certain-size page request under openApiBase, with its response typed as
 * ChooseSizeDialogParamsOfSell.
 */
package com.ralsavex.check.bussiness.goods.request;

import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfSell;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class PublishCertainSizePageRequest extends ITypeableRequestDefiner<ChooseSizeDialogParamsOfSell> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getGoodsPublishCertainSizePage";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public PublishCertainSizePageRequest withSpuId(String spuId) {
        // With no entity the spuId is skipped silently, and this is still returned for chaining.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
