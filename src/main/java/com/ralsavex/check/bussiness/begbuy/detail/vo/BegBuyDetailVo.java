/*
 * Holds the ordered modules that make up a beg-buy order detail page. The list object is created
 * once and never replaced, so any reference taken earlier from the getter sees later updates.
 */
package com.ralsavex.check.bussiness.begbuy.detail.vo;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 求购订单详情页实体类.
 */
@Keep
public class BegBuyDetailVo {
    private List<BegBuyDetailModuleVo> begBuyDetailModuleVoList = new ArrayList<>();

    public List<BegBuyDetailModuleVo> getBegBuyDetailModuleVoList() {
        return begBuyDetailModuleVoList;
    }

    /**
     * Clears the list before refilling it in array order, so a null array leaves it empty and
     * drops the old modules.
     */
    public void updateBegBuyDetailModuleVoList(BegBuyDetailModuleVo[] begBuyDetailModuleVoList) {
        this.begBuyDetailModuleVoList.clear();
        if (begBuyDetailModuleVoList != null) {
            this.begBuyDetailModuleVoList.addAll(Arrays.asList(begBuyDetailModuleVoList));
        }
    }
}
