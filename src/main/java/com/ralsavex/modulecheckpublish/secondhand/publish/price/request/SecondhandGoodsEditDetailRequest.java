/*
 * Request definition for the second-hand goods edit detail page endpoint, keyed by infoId. Chained
 * setters each add one string body field (infoId, sellType, picture and goods config lists,
 * editTag, from) and return this.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

public class SecondhandGoodsEditDetailRequest extends IRequestDefinerImpl {

    public static int TYPE_NONE = 0;

    public static int TYPE_DEFAULT = 1;

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getSecondhandGoodsEditDetailPage";
    }

    public SecondhandGoodsEditDetailRequest setInfoId(String infoId) {
        // When entity is null each setter adds nothing yet still returns this, so a chain built on
        // a missing body completes without any error.
        if (entity != null)
            entity.addBody("infoId", infoId);
        return this;
    }

    public SecondhandGoodsEditDetailRequest setSellType(String sellType) {
        if (entity != null)
            entity.addBody("sellType", sellType);
        return this;
    }

    /**
     * The picture config list is taken as one string, so the caller turns the list into text
     * before setting it; the goods config list below works the same way.
     */
    public SecondhandGoodsEditDetailRequest setPictureConfigRequestList(String pictureConfigRequestList) {
        if (entity != null)
            entity.addBody("pictureConfigRequestList", pictureConfigRequestList);
        return this;
    }

    public SecondhandGoodsEditDetailRequest setGoodsConfigRequestList(String goodsConfigRequestList) {
        if (entity != null)
            entity.addBody("goodsConfigRequestList", goodsConfigRequestList);
        return this;
    }

    public SecondhandGoodsEditDetailRequest setEditTag(String editTag) {
        if (entity != null)
            entity.addBody("editTag", editTag);
        return this;
    }

    public SecondhandGoodsEditDetailRequest setFrom(String from) {
        if (entity != null)
            entity.addBody("from", from);
        return this;
    }

}
