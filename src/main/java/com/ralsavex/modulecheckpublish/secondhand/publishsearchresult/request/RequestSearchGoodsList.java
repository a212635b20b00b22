/*
 * Builds the goods-search request, whose response is read as a list of FlowItemVo. Callers chain
 * the setters; each writes one string field into the inherited request entity's body and returns
 * this, and does nothing when entity is null. Search filters are collected in the nested Params,
 * which is turned into JSON and sent as the single searchExtRequestVo field. Inside that JSON, the
 * params field is itself already a JSON string, so it is encoded twice.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.FlowItemVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestSearchGoodsList extends ITypeableRequestDefiner<List<FlowItemVo>> {
    @Override
    public String url() {
        // The path is appended directly to AppConfig.openApiBase, with no separator added here.
        return AppConfig.openApiBase + "zzggoodslogic/searchGoodsList";
    }

    public RequestSearchGoodsList setPageNo(int pageNo) {
        if (entity != null) {
            entity.addBody("pageNo", String.valueOf(pageNo));
        }
        return this;
    }

    public RequestSearchGoodsList setPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public RequestSearchGoodsList setKeyword(String keyword) {
        if (entity != null) {
            // A null keyword is still sent, as an empty string, rather than leaving the field out.
            entity.addBody("keyword", keyword == null ? "" : keyword);
        }
        return this;
    }

    public RequestSearchGoodsList setFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from == null ? "" : from);
        }
        return this;
    }

    public RequestSearchGoodsList setSearchExtRequestVo(Params params) {
        if (entity != null) {
            // With null the field is sent as an empty string; otherwise the whole Params object
            // goes as one JSON string.
            entity.addBody("searchExtRequestVo", params == null ? "" : AppUtils.getJsonUtil().toJson(params));
        }
        return this;
    }


    @Keep
    public static class Params {
        private String priceMin;
        private String priceMax;
        private String initFrom;
        private String params;

        public String getPriceMin() {
            return priceMin;
        }

        /**
         * Null or empty input is ignored, so an earlier value stays; to clear a bound, use a new
         * Params.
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

        public void setInitFrom(String initFrom) {
            if (!TextUtils.isEmpty(initFrom)) {
                this.initFrom = initFrom;
            }
        }

        public String getInitFrom() {
            return initFrom;
        }

        // Joins each key's values with "|" and stores the resulting map as JSON
        public void setParams(Map<String, List<String>> selectParams) {
            // Resetting first means a null or empty map clears the filters set before. Entries
            // with an empty key or an empty value list are skipped. For example,
            // {"brand":["a","b"],"size":[]} becomes {"brand":"a|b"}. If every entry is skipped,
            // the JSON of an empty map is stored.
            this.params = null;
            if (selectParams != null && selectParams.size() > 0) {
                Map<String, String> paramsMap = new HashMap<>();
                Set<Map.Entry<String, List<String>>> entries = selectParams.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !AppUtils.getCollectionUtils().isEmpty(entry.getValue())) {
                        StringBuilder sb = new StringBuilder();
                        for (String item : entry.getValue()) {
                            if (sb.length() > 0) {
                                sb.append("|");
                            }
                            sb.append(item);
                        }
                        paramsMap.put(entry.getKey(), sb.toString());
                    }
                }
                this.params = AppUtils.getJsonUtil().toJson(paramsMap);
            }
        }
    }
}
