/*
 * Describes one brand entry: its id, parent category id, display name and pinyin. It is
 * Serializable, and firstLetter is the only field that can be set after the object is built.
 */
package com.ralsavex.modulecheckpublish.selectbrand.vo;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class BrandVo implements Serializable {
    /**
     * 品牌id
     */
    private String cateId;

    /**
     * 分类id
     */
    private String cateParentId;
    /**
     * 品牌名称
     */
    private String cateName;
    /**
     * 品牌拼音
     */
    private String cateNamePinyin;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy reads it back as
     * null.
     */
    private transient String firstLetter;

    public String getCateParentId() {
        return cateParentId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCateNamePinyin() {
        return cateNamePinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
