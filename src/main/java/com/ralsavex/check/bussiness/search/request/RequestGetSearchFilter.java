/*
 * Describes the request that fetches filter options for the search page, whose result type is
 * SearchFilterResp. The caller fills a Params object with the category levels, keyword, type and
 * model id. withParams serializes that object to JSON into one body field named params on the
 * inherited request entity. This class defines no sending method of its own.
 */
package com.ralsavex.check.bussiness.search.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.search.vo.SearchFilterResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

/**
 * Description: 商品筛选筛选
 * <p>
 * 查筛选信息
 * <p>
 */
public class RequestGetSearchFilter extends ITypeableRequestDefiner<SearchFilterResp> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/searchParams";
    }

    /**
     * Does nothing when the base entity is null, yet still returns this so a chain does not break.
     * A null params is sent as an empty string rather than left out.
     */
    public RequestGetSearchFilter withParams(Params params) {
        if (entity != null) {
            entity.addBody("params", params == null ? "" : AppUtils.getJsonUtil().toJson(params));
        }
        return this;
    }

    @Keep
    public static class Params {
        private String type;
        private String firstCateId;
        private String cateParentId;
        private String cateId;
        private String cateChildId;
        private String fifthCateId;
        private String keyword;
        private String spuId; //型号id

        public String getType() {
            return type;
        }

        public void setType(String type) {
            if (!TextUtils.isEmpty(type)) {
                this.type = type;
            }
        }

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            if (!TextUtils.isEmpty(spuId)) {
                this.spuId = spuId;
            }
        }

        public String getFirstCateId() {
            return firstCateId;
        }

        public void setFirstCateId(String firstCateId) {
            if (!TextUtils.isEmpty(firstCateId)) {
                this.firstCateId = firstCateId;
            }
        }

        public String getCateParentId() {
            return cateParentId;
        }

        public void setCateParentId(String cateParentId) {
            if (!TextUtils.isEmpty(cateParentId)) {
                this.cateParentId = cateParentId;
            }
        }

        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
        }

        public String getCateChildId() {
            return cateChildId;
        }

        public void setCateChildId(String cateChildId) {
            if (!TextUtils.isEmpty(cateChildId)) {
                this.cateChildId = cateChildId;
            }
        }

        public String getFifthCateId() {
            return fifthCateId;
        }

        public void setFifthCateId(String fifthCateId) {
            if (!TextUtils.isEmpty(fifthCateId)) {
                this.fifthCateId = fifthCateId;
            }
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            if (!TextUtils.isEmpty(keyword)) {
                this.keyword = keyword;
            }
        }
    }
}
