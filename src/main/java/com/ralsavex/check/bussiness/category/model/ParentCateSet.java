/*
 * Read-only category node: cateId and cateName describe the left-list entry and subCates its
 * right-hand blocks; any field the data does not fill stays null.
 */
package com.ralsavex.check.bussiness.category.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A parent category of the left list, with the child category blocks shown on the right.
 */
@Keep
public class ParentCateSet {
    private String cateId;
    private String cateName;
    private List<SubCateSet> subCates;

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public List<SubCateSet> getSubCates() {
        return subCates;
    }
}
