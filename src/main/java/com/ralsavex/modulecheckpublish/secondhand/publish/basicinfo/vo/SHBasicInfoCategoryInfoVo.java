/*
 * Category section data: a title plus the list of SHBasicInfoCategoryInfoItemVo entries to choose
 * from, both exposed read-only.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 分类信息
 */
@Keep
public class SHBasicInfoCategoryInfoVo {

    private String title;
    private List<SHBasicInfoCategoryInfoItemVo> categoryList;

    public String getTitle() {
        return title;
    }

    public List<SHBasicInfoCategoryInfoItemVo> getCategoryList() {
        return categoryList;
    }
}
