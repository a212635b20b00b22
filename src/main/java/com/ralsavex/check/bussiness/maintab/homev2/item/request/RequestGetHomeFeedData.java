/*
 * Defines the request that loads the home feed's goods from the searchGoods endpoint and gets an
 * SkuSearchResp back. The setters add body fields to the request entity and return this, so calls
 * can be chained. If the entity is null they do nothing. Params is the search criteria object.
 * setSearchParams turns it into one JSON string and sends it in the "params" field.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.search.vo.SkuSearchResp;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestGetHomeFeedData extends ITypeableRequestDefiner<SkuSearchResp> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/searchGoods";
    }

    /**
     * A null tabId is sent as an empty string, so the "tabId" field is always in the body whenever
     * the entity exists.
     */
    public RequestGetHomeFeedData setTabId(String tabId) {
        if (this.entity != null) {
            this.entity.addBody("tabId", tabId == null ? "" : tabId);
        }
        return this;
    }

    /**
     * Params is serialized as a whole to JSON. A null Params sends an empty string, not a missing
     * field.
     */
    public RequestGetHomeFeedData setSearchParams(Params params) {
        if (this.entity != null) {
            this.entity.addBody("params", params == null ? "" : AppUtils.getJsonUtil().toJson(params));
        }
        return this;
    }

    /**
     * Kept from shrinking so the JSON field names match the field names here.
     */
    @Keep
    public static class Params {
        private String type;
        private String pageNo;
        private String pageSize;
        private String size;
        private String sortModel;
        private String sortType;
        private String priceMin;
        private String priceMax;
        private String params;

        public String getType() {
            return type;
        }

        /**
         * Each setter here ignores null or empty input and leaves the earlier value as it was. A
         * field can be set but never cleared through these setters.
         */
        public void setType(String type) {
            if (!TextUtils.isEmpty(type)) {
                this.type = type;
            }
        }

        public String getPageNo() {
            return pageNo;
        }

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

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            if (!TextUtils.isEmpty(size)) {
                this.size = size;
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
         * Clears any earlier value first, so a null or empty map leaves params null. Entries whose
         * key is empty or whose list is empty are skipped.
         */
        public void setParams(Map<String, List<String>> params) {
            this.params = null;
            if (params != null && params.size() > 0) {
                Map<String, String> utilsMap = new HashMap<>();
                Set<Map.Entry<String, List<String>>> entries = params.entrySet();
                for (Map.Entry<String, List<String>> item : entries) {
                    if (item != null && !TextUtils.isEmpty(item.getKey())
                            && !AppUtils.getCollectionUtils().isEmpty(item.getValue())) {
                        StringBuilder sb = new StringBuilder();
                        for (String s : item.getValue()) {
                            // Joins values with "|": {"color": ["red", "blue"]} becomes {"color":
                            // "red|blue"}.
                            if (sb.length() > 0) {
                                sb.append("|");
                            }
                            sb.append(s);
                        }
                        utilsMap.put(item.getKey(), sb.toString());
                    }
                }
                // Stores the filter map as a JSON string, so Params ends up holding JSON nested
                // inside the JSON that setSearchParams produces.
                this.params = AppUtils.getJsonUtil().toJson(utilsMap);
            }
        }
    }
}
