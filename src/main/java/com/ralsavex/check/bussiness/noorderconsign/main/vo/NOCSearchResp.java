/*
 * Wraps a search result list of NOCGoods; the same list reference is stored and returned, possibly
 * null.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class NOCSearchResp {

    private List<NOCGoods> dataList;

    public List<NOCGoods> getDataList() {
        return dataList;
    }

    public void setDataList(List<NOCGoods> dataList) {
        this.dataList = dataList;
    }
}
