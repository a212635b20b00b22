/*
 * Response wrapper holding the list of feed items returned by a SKU search; the list is null until
 * it is set.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;

import java.util.List;

@Keep
public class SkuSearchResp {
    private List<FlowItemVo> dataList;

    public List<FlowItemVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<FlowItemVo> dataList) {
        this.dataList = dataList;
    }
}
