/*
 * Groups the entries of one settings page section as a list of SettingItemVo. The setter stores
 * the given list itself, and the getter returns null until a list is set.
 */
package com.ralsavex.check.bussiness.setting.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * <p> 设置页面的 `组` 实体类 </p>
 */
@Keep
public class SettingGroupVo {
    public List<SettingItemVo> getItemList() {
        return itemList;
    }

    public void setItemList(List<SettingItemVo> itemList) {
        this.itemList = itemList;
    }

    /**
     * item list
     */
    private List<SettingItemVo> itemList;
}
