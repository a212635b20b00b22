/*
 * Linear layout subclass; the one-argument constructor passes null attributes to the two-argument
 * one, which forwards to uilib.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZLinearLayout extends com.ralsavex.uilib.common.ZZLinearLayout {
    public ZZLinearLayout(Context context) {
        this(context, null);
    }

    public ZZLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
