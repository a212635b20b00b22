/*
 * Builds the body of a flash-goods on-shelve call, with the same fields and chaining as the edit
 * request but sent to the on-shelve path.
 */
package com.ralsavex.check.bussiness.consign.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FlashGoodsOnShelveRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/doFlashGoodsOnShelve";
    }

    /**
     * 设置据售物品id
     */
    public FlashGoodsOnShelveRequest setInfoId(String infoId) {
        // When entity is null each setter skips its field but still returns this, so a chain never
        // fails yet may send fewer fields.
        if(entity != null){
            entity.addBody("infoId",infoId);
        }
        return this;
    }

    /**
     * 设置售价
     */
    public FlashGoodsOnShelveRequest setInfoPrice(String infoPrice) {
        if(entity != null){
            entity.addBody("infoPrice",infoPrice);
        }
        return this;
    }

    /**
     * 是否接受二次弹窗
     */
    public FlashGoodsOnShelveRequest setAcceptDialog(boolean acceptDialog) {
        // Only true writes acceptDialog as "1"; false leaves the field out entirely.
        if(entity != null && acceptDialog){
            entity.addBody("acceptDialog","1");
        }
        return this;
    }

    /**
     * 设置来源字段
     */
    public FlashGoodsOnShelveRequest setFrom(String from) {
        if(entity != null){
            entity.addBody("from",from);
        }
        return this;
    }
}
