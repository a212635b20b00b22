/*
 * Describes the request for first-publish alert window info, which
 * PublishAlertManager.requestAlert sends. Spu id and sell type are added as body fields only when
 * an entity exists, and each setter returns this for chaining.
 */
package com.ralsavex.check.bussiness.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class FirstPublishAlertRequest extends IRequestDefinerImpl {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getFirstPublishAlertWinInfo";
    }

    public FirstPublishAlertRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public FirstPublishAlertRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }
}
