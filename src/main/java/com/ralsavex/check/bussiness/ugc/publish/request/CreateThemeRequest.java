/*
 * Builds the request that publishes a theme post: url() picks the endpoint, and each chained
 * setter adds one body field to the inherited request entity before the caller sends it. Every
 * setter returns this so calls can be chained, and UpdateThemeRequest reuses all of them with a
 * different endpoint.
 */
package com.ralsavex.check.bussiness.ugc.publish.request;

import com.ralsavex.check.bussiness.ugc.publish.vo.UGCPublishResultVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

/**
 * 发布主题帖
 */
public class CreateThemeRequest extends ITypeableRequestDefiner<UGCPublishResultVo> {
    /**
     * The endpoint is appended to the configured open API base; a subclass overrides only this to
     * reuse the same body fields.
     */
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/createTheme";
    }

    public CreateThemeRequest setCoverHeight(String coverHeight) {
        // When the inherited entity is null the value is dropped silently and the chain continues;
        // the same guard repeats in every setter.
        if (null != entity) {
            entity.addBody("coverHeight", coverHeight);
        }
        return this;
    }

    public CreateThemeRequest setCoverWidth(String coverWidth) {
        if (null != entity) {
            entity.addBody("coverWidth", coverWidth);
        }
        return this;
    }

    public CreateThemeRequest setSpuId(String spuId) {
        if (null != entity) {
            entity.addBody("spuId", spuId);
        }
        return this;
    }

    public CreateThemeRequest setSource(String source) {
        if (null != entity) {
            entity.addBody("source", source);
        }
        return this;
    }

    public CreateThemeRequest setTitle(String title) {
        if (null != entity) {
            entity.addBody("title", title);
        }
        return this;
    }

    public CreateThemeRequest setChannelIds(String channelIds) {
        if (null != entity) {
            entity.addBody("channelIds", channelIds);
        }
        return this;
    }

    public CreateThemeRequest setMediaUrls(String mediaUrls) {
        if (null != entity) {
            entity.addBody("mediaUrls", mediaUrls);
        }
        return this;
    }

    public CreateThemeRequest setContent(String content) {
        if (null != entity) {
            entity.addBody("content", content);
        }
        return this;
    }
}
