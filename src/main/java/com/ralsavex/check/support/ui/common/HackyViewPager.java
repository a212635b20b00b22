/*
 * Thin subclass whose two constructors only forward their arguments to the same-named uilib pager,
 * adding nothing.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class HackyViewPager extends com.ralsavex.uilib.common.HackyViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
