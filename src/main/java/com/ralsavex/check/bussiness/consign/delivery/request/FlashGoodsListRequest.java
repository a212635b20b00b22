/*
 * Defines the list request for delivery consign records: url joins AppConfig.openApiBase with a
 * fixed path. Each setter adds one string body field to the request entity and returns this so
 * calls chain. When entity is null a setter adds nothing, and the chain still continues.
 */
package com.ralsavex.check.bussiness.consign.delivery.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FlashGoodsListRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/queryFlashGoodsList";
    }

    public FlashGoodsListRequest setPageNo(String pageNo) {
        if(entity != null) {
            entity.addBody("pageNo", pageNo);
        }
        return this;
    }

    public FlashGoodsListRequest setPageSize(String pageSize) {
        if(entity != null) {
            entity.addBody("pageSize", pageSize);
        }
        return this;
    }

    public FlashGoodsListRequest setInfoSize(String infoSize) {
        if(entity != null) {
            entity.addBody("infoSize", infoSize);
        }
        return this;
    }

    public FlashGoodsListRequest setSpuId(String spuId) {
        if(entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }
}
