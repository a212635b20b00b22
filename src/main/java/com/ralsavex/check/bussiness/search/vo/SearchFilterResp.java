/*
 * Response holder for search filter options: a list of price filters and a list of common filters,
 * with plain getters and setters, and either list is null until it is set.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SearchFilterResp {
    private List<FilterPriceVo> priceFilters;
    private List<FilterCommonVo> commonFilters;

    public List<FilterPriceVo> getPriceFilters() {
        return priceFilters;
    }

    public void setPriceFilters(List<FilterPriceVo> priceFilters) {
        this.priceFilters = priceFilters;
    }

    public List<FilterCommonVo> getCommonFilters() {
        return commonFilters;
    }

    public void setCommonFilters(List<FilterCommonVo> commonFilters) {
        this.commonFilters = commonFilters;
    }
}
