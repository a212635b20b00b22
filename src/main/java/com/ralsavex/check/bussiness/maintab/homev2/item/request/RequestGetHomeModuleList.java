/*
 * Defines the request that fetches a home tab's module list by tab id and gets a HomeItemPageVo
 * back.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.request;

import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class RequestGetHomeModuleList extends ITypeableRequestDefiner<HomeItemPageVo> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getCheckHomeModuleListByTabId";
    }

    public RequestGetHomeModuleList setTabId(String tabId) {
        if (this.entity != null) {
            // Unlike the feed request, tabId is passed as-is, including null.
            this.entity.addBody("tabId", tabId);
        }
        return this;
    }
}
