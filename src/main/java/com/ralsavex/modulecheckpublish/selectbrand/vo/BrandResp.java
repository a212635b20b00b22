/*
 * Holds one group of brand entries that share an initial letter: the letter itself and its list of
 * BrandVo items. @Keep stops code shrinking from removing or renaming the class and its fields.
 */
package com.ralsavex.modulecheckpublish.selectbrand.vo;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class BrandResp {
    private String firstLetter;
    private List<BrandVo> categoryList;

    public String getFirstLetter() {
        return firstLetter;
    }

    public List<BrandVo> getCategoryList() {
        return categoryList;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setCategoryList(List<BrandVo> categoryList) {
        this.categoryList = categoryList;
    }
}
