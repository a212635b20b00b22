/*
 * Wraps one size of an SPU as its display text, read-only here and null unless filled.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo;

import android.support.annotation.Keep;

/**
 * One size of an SPU (getSpuSizeInfo); showSize is the text shown and passed on as "size".
 */
@Keep
public class SizeInfo {
    private String showSize;

    public String getShowSize() {
        return showSize;
    }
}
