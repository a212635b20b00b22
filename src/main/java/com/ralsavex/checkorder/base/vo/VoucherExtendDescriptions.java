/*
 * A value read only through getters. Being Serializable, it can be written whole into an Intent or
 * Bundle, and @Keep keeps its fields from being renamed by shrinking.
 */
package com.ralsavex.checkorder.base.vo;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One extra description block of a red packet: a title and its text.
 */
@Keep
public class VoucherExtendDescriptions implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
