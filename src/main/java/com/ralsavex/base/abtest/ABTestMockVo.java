/*
 * Serializable settings holding whether the mock entry feature is shown and the candidate
 * experiment items; @Keep keeps the class and its members through code shrinking.
 */
package com.ralsavex.base.abtest;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ABTestMockVo implements Serializable {

    /**
     * 是否展示入口功能
     */
    private boolean enabled;

    /**
     * 备选ab测试实验数据列表
     */
    private List<ABTestItem> itemList;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<ABTestItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ABTestItem> itemList) {
        this.itemList = itemList;
    }
}
