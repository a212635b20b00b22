/*
 * Defines the general goods search request, whose response is a list of FlowItemVo. The chained
 * setters add pageNo, pageSize and tabId as string body fields, and FeedFlowFragment uses it for
 * tabs that are not second-hand.
 */
package com.ralsavex.check.bussiness.maintab.buy.request;

import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * 描述：搜索列表
 */
public class GeneralGoodsSearchRequest extends ITypeableRequestDefiner<List<FlowItemVo>> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/generalGoodsSearchTab";
    }

    /**
     * Each setter adds nothing when entity is null and always returns this, so the chain continues
     * either way.
     */
    public GeneralGoodsSearchRequest setPageNo(int pageNo) {
        if (entity != null) {
            entity.addBody("pageNo", String.valueOf(pageNo));
        }
        return this;
    }

    public GeneralGoodsSearchRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public GeneralGoodsSearchRequest setTabId(String tabId) {
        if (entity != null) {
            entity.addBody("tabId", tabId);
        }
        return this;
    }
}
