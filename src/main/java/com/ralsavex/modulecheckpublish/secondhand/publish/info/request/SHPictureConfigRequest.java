/*
 * Defines the picture-config request, whose response is parsed into an SHInfoPageVo. Each setter
 * adds one body field to the entity and returns this, so calls can be chained before send; when
 * the entity is null the setter adds nothing and still returns this.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class SHPictureConfigRequest extends ITypeableRequestDefiner<SHInfoPageVo> {
    @Override
    public String url() {
        // The path is appended directly to AppConfig.openApiBase, so no separator is added here.
        return AppConfig.openApiBase + "zzggoodslogic/getSecondhandPictureConfig";
    }

    /**
     * The value is a JSON string, and the info fragment passes the same one here and to
     * setGoodsConfigRequestList.
     */
    public SHPictureConfigRequest setPictureConfigRequestList(String value) {
        if (entity != null) {
            entity.addBody("pictureConfigRequestList", value);
        }
        return this;
    }

    public SHPictureConfigRequest setGoodsConfigRequestList(String value) {
        if (entity != null) {
            entity.addBody("goodsConfigRequestList", value);
        }
        return this;
    }

    public SHPictureConfigRequest setInfoId(String infoId) {
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public SHPictureConfigRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public SHPictureConfigRequest setSize(String size) {
        if (entity != null) {
            entity.addBody("size", size);
        }
        return this;
    }

    /**
     * The info fragment always sends the fixed value "4" here.
     */
    public SHPictureConfigRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    public SHPictureConfigRequest setSource(String source) {
        if (entity != null) {
            entity.addBody("source", source);
        }
        return this;
    }

    public SHPictureConfigRequest setCateId(String categoryId) {
        if (entity != null) {
            entity.addBody("cateId", categoryId);
        }
        return this;
    }
}
