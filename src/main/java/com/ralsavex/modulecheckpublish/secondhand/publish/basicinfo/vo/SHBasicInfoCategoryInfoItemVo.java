/*
 * One category entry with its name, id and parent id, which are only read here. isSelected is the
 * one mutable field, changed through setSelected to mark the current choice.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

/**
 * 分类信息
 */
@Keep
public class SHBasicInfoCategoryInfoItemVo {

    private String cateName;
    private String cateId;
    private String cateParentId;

    /**
     * 当前是否被选中
     */
    private boolean isSelected;

    public String getCateName() {
        return cateName;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateParentId() {
        return cateParentId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
