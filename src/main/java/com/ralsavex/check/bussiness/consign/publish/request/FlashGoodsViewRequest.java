/*
 * Builds a flash-goods view lookup on the open API, carrying only the item id and the source field
 * as chained body entries.
 */
package com.ralsavex.check.bussiness.consign.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FlashGoodsViewRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getFlashGoodsView";
    }

    /**
     * 设置物品infoId
     */
    public FlashGoodsViewRequest setInfoId(String infoId) {
        // A null entity drops the id without error while still returning this for chaining.
        if(entity != null){
            entity.addBody("infoId",infoId);
        }
        return this;
    }

    /**
     * 设置来源字段
     */
    public FlashGoodsViewRequest setFrom(String from) {
        if(entity != null){
            entity.addBody("from",from);
        }
        return this;
    }
}
