package com.ralsavex.checkidentify.pictureappraise.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.checkidentify.pictureappraise.vo.CreateIdentifyOrderResponseVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 创建鉴定订单
 */

public class CreateIdentifyOrderRequest extends ITypeableRequestDefiner<CreateIdentifyOrderResponseVo> {
    /**
     * The path is appended to AppConfig.openApiBase (the API base), and the response is parsed as
     * CreateIdentifyOrderResponseVo.
     */
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgopelogic/createIdentifyOrder";
    }

    /**
     * 设置spuId
     * @param spuId 参数
     * @return  this
     */
    public CreateIdentifyOrderRequest setSpuId(String spuId) {
        // When entity is null each setter adds nothing but still returns this, so a chain never
        // breaks.
        if (entity != null) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    /**
     * 设置content
     * @param content 参数
     * @return  this
     */
    public CreateIdentifyOrderRequest setContent(String content) {
        if (entity != null) {
            entity.addBody("content", content);
        }
        return this;
    }

    /**
     * 设置pictureUrls
     * @param pictureUrls 参数
     * @return  this
     */
    public CreateIdentifyOrderRequest setPictureUrls(String pictureUrls) {
        // The picture URLs travel as a single string body field, so the caller must serialize them
        // first.
        if (entity != null) {
            entity.addBody("pictureUrls", pictureUrls);
        }
        return this;
    }
}
