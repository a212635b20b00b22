/*
 * Defines the consign search request to the goodsConsignSearch path under AppConfig.openApiBase,
 * with replies typed as NOCSearchResp. Each setter adds one body field (kw, pageNum or pageSize),
 * turning numbers into decimal strings, and returns this so calls can be chained. When entity is
 * null, the setters add nothing.
 */
package com.ralsavex.check.bussiness.noorderconsign.search.request;

import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCSearchResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class NOCSearchRequest extends ITypeableRequestDefiner<NOCSearchResp> {


    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/goodsConsignSearch";
    }

    public NOCSearchRequest setKeyword(String kw) {
        if (entity != null) {
            entity.addBody("kw", kw);
        }
        return this;
    }

    public NOCSearchRequest setPageNum(int pageNum) {
        if (entity != null) {
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    public NOCSearchRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }
}
