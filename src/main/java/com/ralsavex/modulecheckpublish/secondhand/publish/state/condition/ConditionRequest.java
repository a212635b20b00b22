/*
 * Builds the request for the second-hand condition endpoint, whose reply is parsed as SHStateVo.
 * Each setter adds one field to the request body and returns this, so the calls chain straight
 * into send. When entity is null a setter adds nothing but still returns this, so the chain never
 * breaks.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.condition;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * Describe 二手编辑页面成色接口
 */
public class ConditionRequest extends ITypeableRequestDefiner<SHStateVo> {

    @Override
    public String url() {
        // The endpoint is built by appending this path to AppConfig.openApiBase, so openApiBase has to
        // end with a slash.
        return AppConfig.openApiBase + "zzggoodslogic/getSecondhandCondition";
    }

    /**
     * Each setter writes its own body key, so the order of the chained calls does not matter.
     */
    public ConditionRequest setInfoId(String infoId) {
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    public ConditionRequest setSpuId(String spuId) {
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public ConditionRequest setSize(String size) {
        if (entity != null) {
            entity.addBody("size", size);
        }
        return this;
    }

    /**
     * SHStateFragment always passes the literal "4" here.
     */
    public ConditionRequest setSellType(String sellType) {
        if (entity != null) {
            entity.addBody("sellType", sellType);
        }
        return this;
    }

    public ConditionRequest setCateId(String cateId) {
        if (entity != null) {
            entity.addBody("cateId", cateId);
        }
        return this;
    }

    public ConditionRequest setSource(String source) {
        if (entity != null) {
            entity.addBody("source", source);
        }
        return this;
    }
}
