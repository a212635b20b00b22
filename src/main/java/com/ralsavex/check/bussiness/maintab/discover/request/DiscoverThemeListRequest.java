/*
 * Defines the request for the discover theme list at its own endpoint, typed to a list of feed
 * items. Fluent setters add the category, source, page number, page size and last theme id to the
 * request body. Each setter does nothing when the entity is null and still returns this for
 * chaining. Numbers are sent as decimal strings.
 */
package com.ralsavex.check.bussiness.maintab.discover.request;

import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverFeedFlowVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

public class DiscoverThemeListRequest extends ITypeableRequestDefiner<List<DiscoverFeedFlowVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/listDiscoveryThemeInfo";
    }

    public DiscoverThemeListRequest setCategoryId(String categoryId) {
        if (entity != null) {
            entity.addBody("categoryId", categoryId);
        }
        return this;
    }

    public DiscoverThemeListRequest setSource(String source) {
        if (entity != null) {
            entity.addBody("source", source);
        }
        return this;
    }

    public DiscoverThemeListRequest setPageNum(int pageNum) {
        if (entity != null) {
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    public DiscoverThemeListRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public DiscoverThemeListRequest setLastThemeId(String lastThemeId) {
        if (entity != null) {
            entity.addBody("lastThemeId", lastThemeId);
        }
        return this;
    }
}
