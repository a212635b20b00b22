/*
 * Describes the paged seller goods-list request, whose response is parsed into a list of
 * PolymericGoodsItemVo. Each setter adds one body parameter, turning int values into decimal
 * strings; for example, setPageNo(2) adds "pageNo" as "2". Every setter does nothing when the
 * inherited entity is null and returns this so calls can be chained.
 */
package com.ralsavex.modulecheckpublish.myselling.request;

import android.text.TextUtils;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.myselling.model.PolymericGoodsItemVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * 销售管理, 获取商品列表
 */
public class SellerGoodsListRequest extends ITypeableRequestDefiner<List<PolymericGoodsItemVo>> {
    @Override
    public String url() {
        return AppConfig.openApiBase+"zzggoodslogic/getSellerGoodsListV2";
    }

    public SellerGoodsListRequest setFilterType(int filterType) {
        if (entity != null) {
            entity.addBody("filterType", String.valueOf(filterType));
        }
        return this;
    }

    public SellerGoodsListRequest setPageNo(int pageNo) {
        if (entity != null) {
            entity.addBody("pageNo", String.valueOf(pageNo));
        }
        return this;
    }

    public SellerGoodsListRequest setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public SellerGoodsListRequest setStatus(int status) {
        if (entity != null) {
            entity.addBody("status", String.valueOf(status));
        }
        return this;
    }

    // 关键字为空时不添加
    public SellerGoodsListRequest setKeyword(String keyword) {
        // TextUtils.isEmpty checks only for null or zero length, so a whitespace-only keyword such
        // as " " is still sent.
        if (entity != null && !TextUtils.isEmpty(keyword)) {
            entity.addBody("keyword", keyword);
        }
        return this;
    }
}
