/*
 * Holds the page's modules as one ordered list. The getter returns the live list, from which the
 * state view reads its module by position.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.vo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 寄卖详情基础也
 *
 */
public class NoOrderConsignDetailListVo {

    private List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList = new ArrayList<>();

    public List<NoOrderConsignDetailModuleVo> getConsignDetailModuleVoList() {
        return consignDetailModuleVoList;
    }

    /**
     * The list is cleared before it is filled, so repeated calls replace the contents instead of
     * appending. The list object stays the same, so earlier references see the new modules.
     */
    public void setModuleVos(NoOrderConsignDetailModuleVo[] moduleVos) {
        consignDetailModuleVoList.clear();
        consignDetailModuleVoList.addAll(Arrays.asList(moduleVos));
    }

}
