/*
 * Carries the list of candidate mock items that the mock dialog reads as its data when it builds
 * its rows.
 */
package com.ralsavex.base.abtest;

import java.util.List;

/**
 * 自定义dialog的数据
 */
public class ABTestDataVo {

    /**
     * 备选测试数据
     */
    private List<ABTestMockItem> itemList;

    public List<ABTestMockItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ABTestMockItem> itemList) {
        this.itemList = itemList;
    }

}
