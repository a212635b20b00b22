/*
 * Defines the request for the buy-certain-size page under openApiBase, with its response typed as
 * ChooseSizeDialogParamsOfBuyV2.
 */
package com.ralsavex.check.bussiness.goods.request;

import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfBuyV2;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class BuyCertainSizePageRequest extends ITypeableRequestDefiner<ChooseSizeDialogParamsOfBuyV2> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getGoodsBuyCertainSizePage";
    }

    /**
     * 添加spuId
     *
     * @param spuId spuId
     * @return this
     */
    public BuyCertainSizePageRequest withSpuId(String spuId) {
        // With no entity the spuId is dropped silently, but this is still returned so the call
        // chain continues.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
