/*
 * Response body for a similar-goods list, holding one dataList of SimpleSku that stays null until
 * set, with @Keep protecting it from shrinking.
 */
package com.ralsavex.check.bussiness.secondhand.goods.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.search.vo.SimpleSku;

import java.util.List;

@Keep
public class SHSimilarGoodsResp {

    private List<SimpleSku> dataList;

    public List<SimpleSku> getDataList() {
        return dataList;
    }

    public void setDataList(List<SimpleSku> dataList) {
        this.dataList = dataList;
    }

}
