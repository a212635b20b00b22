/*
 * Request definition for the second-hand goods publish detail page endpoint, keyed by spuId.
 * Chained setters each add one string body field and return this, covering size, sellType, picture
 * and goods config lists, from, source and goods attributes.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class SecondhandGoodsPublishDetailRequest extends IRequestDefinerImpl {

    public static int TYPE_NONE = 0;

    public static int TYPE_DEFAULT = 1;

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSecondhandGoodsPublishDetailPage";
    }

    public SecondhandGoodsPublishDetailRequest setSpuId(String spuId) {
        // When entity is null every setter in this class skips its field but still returns this,
        // so the chain cannot show that nothing was added.
        if (entity != null)
            entity.addBody("spuId", spuId);
        return this;
    }

    public SecondhandGoodsPublishDetailRequest setSize(String size) {
        if (entity != null)
            entity.addBody("size", size);
        return this;
    }

    public SecondhandGoodsPublishDetailRequest setSellType(String sellType) {
        if (entity != null)
            entity.addBody("sellType", sellType);
        return this;
    }

    /**
     * List-valued inputs such as picture config, goods config and goods attributes are each taken
     * as one string, so the caller turns each list into text before setting it.
     */
    public SecondhandGoodsPublishDetailRequest setPictureConfigRequestList(String pictureConfigRequestList) {
        if (entity != null)
            entity.addBody("pictureConfigRequestList", pictureConfigRequestList);
        return this;
    }

    public SecondhandGoodsPublishDetailRequest setGoodsConfigRequestList(String goodsConfigRequestList) {
        if (entity != null)
            entity.addBody("goodsConfigRequestList", goodsConfigRequestList);
        return this;
    }

    public SecondhandGoodsPublishDetailRequest setFrom(String from) {
        if (entity != null)
            entity.addBody("from", from);
        return this;
    }

    /**
     * source is a body field separate from from; both are sent under their own names when set.
     */
    public SecondhandGoodsPublishDetailRequest setSource(String source) {
        if (entity != null)
            entity.addBody("source", source);
        return this;
    }

    public SecondhandGoodsPublishDetailRequest setGoodsAttributesList(String goodsAttributesList) {
        if (entity != null)
            entity.addBody("goodsAttributesList", goodsAttributesList);
        return this;
    }

}
