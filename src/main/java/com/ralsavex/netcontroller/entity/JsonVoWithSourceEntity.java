/*
 * Pairs a parsed value object with the raw string it came from, both fixed at construction.
 */
package com.ralsavex.netcontroller.entity;

import android.support.annotation.Nullable;

/**
 * 包含了vo和源字符串的json实体
 */

public class JsonVoWithSourceEntity<T> {
    // 源字符串
    private String sourceString;
    private T vo;

    public JsonVoWithSourceEntity(String sourceString, T vo) {
        this.sourceString = sourceString;
        this.vo = vo;
    }

    @Nullable
    public String getSourceString() {
        return sourceString;
    }

    public T getVo() {
        return vo;
    }
}
