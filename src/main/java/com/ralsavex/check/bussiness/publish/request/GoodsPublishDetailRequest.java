/*
 * Describes the request for the publish detail page. It takes spu id, size, sell type and origin
 * as string body fields through chainable setters that skip the field when no entity is attached.
 */
package com.ralsavex.check.bussiness.publish.request;

import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class GoodsPublishDetailRequest extends IRequestDefinerImpl {
    /**
     * Static, so every instance shares one value that lasts between requests; pageNumber starts at
     * 1 and lastPage at 0.
     */
    public static int pageNumber = 1;
    public static int lastPage;

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getGoodsPublishDetailPage";
    }

    public GoodsPublishDetailRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public GoodsPublishDetailRequest setSize(String size) {
        if (entity != null) {
            entity.addBody("size", size);
        }
        return this;
    }

    public GoodsPublishDetailRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    public GoodsPublishDetailRequest setFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from);
        }
        return this;
    }
}
