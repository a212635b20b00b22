/*
 * Holds a category response: a string rekey and a list of ParentCateSet entries, with plain
 * getters and setters; @Keep keeps the class from being removed during code shrinking.
 */
package com.ralsavex.check.bussiness.category.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CategoryResp {
    private String rekey;
    private List<ParentCateSet> cate;

    public String getRekey() {
        return rekey;
    }

    public void setRekey(String rekey) {
        this.rekey = rekey;
    }

    public List<ParentCateSet> getCate() {
        return cate;
    }

    public void setCate(List<ParentCateSet> cate) {
        this.cate = cate;
    }
}
