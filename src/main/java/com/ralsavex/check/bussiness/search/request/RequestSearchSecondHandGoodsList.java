/*
 * Builds the search request for second-hand goods, whose result is a SkuSearchResp. All filters,
 * paging and sort values travel as strings in one Params object. withParams serializes that object
 * to JSON into a single body field named params on the inherited request entity. Inside it, the
 * params field is itself a JSON string made by setParams from a map of multi-valued filters, so
 * JSON is nested as a string inside JSON. This class has no sending method of its own.
 */
package com.ralsavex.check.bussiness.search.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.search.vo.SkuSearchResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据筛选条件搜索对应的二手机商品
 */
public class RequestSearchSecondHandGoodsList extends ITypeableRequestDefiner<SkuSearchResp> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/skuSearch";
    }

    /**
     * Skips silently when the base entity is null but still returns this. A null Params is sent as
     * an empty string.
     */
    public RequestSearchSecondHandGoodsList withParams(Params params) {
        if (entity != null) {
            entity.addBody("params", params == null ? "" : AppUtils.getJsonUtil().toJson(params));
        }
        return this;
    }

    @Keep
    public static class Params {
        private String pageNo;
        private String pageSize;
        private String firstCateId;
        private String cateParentId;
        private String cateId;
        private String cateChildId;
        private String fifthCateId;
        private String size;
        private String keyword;
        private String sortModel;
        private String sortType;
        private String priceMin;
        private String priceMax;
        private String spuId; //型号ID
        private String params;

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            if (!TextUtils.isEmpty(spuId)) {
                this.spuId = spuId;
            }
        }

        public String getPageNo() {
            return pageNo;
        }

        /**
         * Like every setter here except setParams, this ignores null or empty input and keeps the
         * old value: setPageNo("2") followed by setPageNo("") still sends "2".
         */
        public void setPageNo(String pageNo) {
            if (!TextUtils.isEmpty(pageNo)) {
                this.pageNo = pageNo;
            }
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            if (!TextUtils.isEmpty(pageSize)) {
                this.pageSize = pageSize;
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

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            if (!TextUtils.isEmpty(size)) {
                this.size = size;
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

        public String getSortModel() {
            return sortModel;
        }

        public void setSortModel(String sortModel) {
            if (!TextUtils.isEmpty(sortModel)) {
                this.sortModel = sortModel;
            }
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            if (!TextUtils.isEmpty(sortType)) {
                this.sortType = sortType;
            }
        }

        public String getPriceMin() {
            return priceMin;
        }

        /**
         * Prices are stored as given, with no parsing, no range check and no check that min is
         * below max.
         */
        public void setPriceMin(String priceMin) {
            if (!TextUtils.isEmpty(priceMin)) {
                this.priceMin = priceMin;
            }
        }

        public String getPriceMax() {
            return priceMax;
        }

        public void setPriceMax(String priceMax) {
            if (!TextUtils.isEmpty(priceMax)) {
                this.priceMax = priceMax;
            }
        }

        /**
         * Replaces any earlier value: the field is set to null first, and a null or empty map
         * leaves it null.
         */
        public void setParams(Map<String, List<String>> params) {
            this.params = null;
            if (params == null || params.size() <= 0) {
                return;
            }
            // join each key's values with "|" and serialize the resulting map
            Map<String, String> temp = new HashMap<>();
            for (Map.Entry<String, List<String>> item : params.entrySet()) {
                // An entry counts only when its key is non-empty and its list is non-null and
                // non-empty, so {"": ["a"]} and {"ram": []} both add nothing.
                if (item != null && !TextUtils.isEmpty(item.getKey()) && !(AppUtils.getCollectionUtils().isEmpty(item.getValue()))) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : item.getValue()) {
                        // The bar goes between values, not before the first: ["black", "white",
                        // "gold"] becomes "black|white|gold".
                        if (sb.length() > 0) {
                            sb.append("|");
                        }
                        sb.append(s);
                    }
                    temp.put(item.getKey(), sb.toString());
                }
            }
            // Kept as text, so the outer serialization in withParams writes it as a string value.
            // If every entry was skipped, this holds the JSON of an empty map, not null.
            this.params = AppUtils.getJsonUtil().toJson(temp);
        }
    }
}
