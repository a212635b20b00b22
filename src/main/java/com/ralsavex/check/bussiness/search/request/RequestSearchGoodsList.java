/*
 * Builds the goods search request, whose result is a list of FlowItemVo. The caller chains with*
 * methods, each writing one named field into the inherited request entity. Text values go in as
 * given, with null turned into an empty string, and numbers go in as decimal text. The extra
 * Params block is serialized to JSON under searchExtRequestVo and nests a second JSON string built
 * by setParams. This class has no sending method of its own.
 */
package com.ralsavex.check.bussiness.search.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据筛选条件搜索对应商品
 */
public class RequestSearchGoodsList extends ITypeableRequestDefiner<List<FlowItemVo>> {

    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/searchGoodsList";
    }

    /**
     * Every with* method has this shape: it skips silently when the base entity is null and still
     * returns this. Page 3 becomes the body value "3".
     */
    public RequestSearchGoodsList withPageNo(int pageNo) {
        if (entity != null) {
            entity.addBody("pageNo", String.valueOf(pageNo));
        }
        return this;
    }

    public RequestSearchGoodsList withPageSize(int pageSize) {
        if (entity != null) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }

    public RequestSearchGoodsList withFirstCateId(String firstCateId) {
        if (entity != null) {
            entity.addBody("firstCateId", firstCateId == null ? "" : firstCateId);
        }
        return this;
    }

    public RequestSearchGoodsList withCateParentId(String cateParentId) {
        if (entity != null) {
            entity.addBody("cateParentId", cateParentId == null ? "" : cateParentId);
        }
        return this;
    }

    public RequestSearchGoodsList withCateId(String cateId) {
        if (entity != null) {
            entity.addBody("cateId", cateId == null ? "" : cateId);
        }
        return this;
    }

    public RequestSearchGoodsList withCateChildId(String cateChildId) {
        if (entity != null) {
            entity.addBody("cateChildId", cateChildId == null ? "" : cateChildId);
        }
        return this;
    }

    public RequestSearchGoodsList withFifthCateId(String fifthCateId) {
        if (entity != null) {
            entity.addBody("fifthCateId", fifthCateId == null ? "" : fifthCateId);
        }
        return this;
    }

    public RequestSearchGoodsList withSize(String size) {
        if (entity != null) {
            entity.addBody("size", size == null ? "" : size);
        }
        return this;
    }

    public RequestSearchGoodsList withKeyword(String keyword) {
        if (entity != null) {
            entity.addBody("keyword", keyword == null ? "" : keyword);
        }
        return this;
    }

    /**
     * The integer is written as decimal text, so -1 becomes "-1"; no range check is made.
     */
    public RequestSearchGoodsList withSortModel(int sortModel) {
        if (entity != null) {
            entity.addBody("sortModel", String.valueOf(sortModel));
        }
        return this;
    }

    public RequestSearchGoodsList withSortType(int sortType) {
        if (entity != null) {
            entity.addBody("sortType", String.valueOf(sortType));
        }
        return this;
    }

    public RequestSearchGoodsList withFrom(String from) {
        if (entity != null) {
            entity.addBody("from", from == null ? "" : from);
        }
        return this;
    }

    /**
     * The whole Params object, including its already serialized params string, is turned into JSON
     * here. A null Params sends an empty string.
     */
    public RequestSearchGoodsList withSearchExtParams(Params params) {
        if (entity != null) {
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

        public void setParams(Map<String, List<String>> params) {
            // Cleared first, so a null or empty map leaves no value from an earlier call.
            this.params = null;
            if (params == null || params.size() <= 0) {
                return;
            }
            // join each key's values with "|" and serialize the resulting map
            Map<String, String> temp = new HashMap<>();
            for (Map.Entry<String, List<String>> item : params.entrySet()) {
                // Entries with an empty key, or a null or empty value list, are skipped. A null
                // element inside a list is appended by StringBuilder as the text null.
                if (item != null && !TextUtils.isEmpty(item.getKey()) && !(AppUtils.getCollectionUtils().isEmpty(item.getValue()))) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : item.getValue()) {
                        // The bar goes between values only: ["8G", "12G"] becomes "8G|12G", and a
                        // single value gets no bar.
                        if (sb.length() > 0) {
                            sb.append("|");
                        }
                        sb.append(s);
                    }
                    temp.put(item.getKey(), sb.toString());
                }
            }
            // If every entry was skipped, temp is empty and params holds the JSON of an empty map,
            // not null.
            this.params = AppUtils.getJsonUtil().toJson(temp);
        }
    }
}
