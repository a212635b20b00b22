/*
 * Wraps a list of BoughtSkuVo records; the list is stored and returned exactly as given, so it may
 * be null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PublishSearchDataVo {

    private List<BoughtSkuVo> dataList;


    public List<BoughtSkuVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<BoughtSkuVo> dataList) {
        this.dataList = dataList;
    }


}
