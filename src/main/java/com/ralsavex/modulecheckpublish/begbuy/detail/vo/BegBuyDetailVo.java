/*
 * Wraps the ordered list of detail-page modules. Updates replace the list's contents in place, so
 * a list obtained from the getter stays the live one.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.vo;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 求购详情Vo
 */
@Keep
public class BegBuyDetailVo {

    private List<BegBuyDetailModuleVo> begBuyDetailModuleVoList = new ArrayList<>();


    public List<BegBuyDetailModuleVo> getBegBuyDetailModuleVoList() {
        return begBuyDetailModuleVoList;
    }

    /**
     * Clears first, so a null array leaves the list empty rather than stale.
     */
    public void updateBegBuyDetailModuleVoList(BegBuyDetailModuleVo[] vo) {
        begBuyDetailModuleVoList.clear();
        if(vo!=null){
            begBuyDetailModuleVoList.addAll(Arrays.asList(vo));
        }
    }

}
