/*
 * Builds the body of a flash-goods edit call to the open API: each setter writes one named field
 * into the inherited entity and returns the same request, so calls can be chained before sending.
 */
package com.ralsavex.check.bussiness.consign.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FlashGoodsEditRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        // The endpoint is plain string concatenation, so the configured base must supply any
        // separator before this path.
        return AppConfig.openApiBase + "zzggoodslogic/doFlashGoodsEdit";
    }

    /**
     * 设置据售物品id
     */
    public FlashGoodsEditRequest setInfoId(String infoId) {
        if(entity != null){
            entity.addBody("infoId",infoId);
        }
        return this;
    }

    /**
     * 设置售价
     */
    public FlashGoodsEditRequest setInfoPrice(String infoPrice) {
        if(entity != null){
            entity.addBody("infoPrice",infoPrice);
        }
        return this;
    }

    /**
     * 是否接受二次弹窗
     */
    public FlashGoodsEditRequest setAcceptDialog(boolean acceptDialog) {
        // False adds nothing rather than a zero, so the field is absent unless acceptance is
        // requested.
        if(entity != null && acceptDialog){
            entity.addBody("acceptDialog","1");
        }
        return this;
    }

    /**
     * 设置来源字段
     */
    public FlashGoodsEditRequest setFrom(String from) {
        if(entity != null){
            entity.addBody("from",from);
        }
        return this;
    }
}
