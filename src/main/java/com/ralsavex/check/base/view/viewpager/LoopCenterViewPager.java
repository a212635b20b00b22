/*
 * Subclasses CenterViewPager with only the two constructors, each passing its arguments straight
 * to the parent, so it pages exactly as CenterViewPager does.
 */
package com.ralsavex.check.base.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image pager of the goods detail headers.
 */
public class LoopCenterViewPager extends CenterViewPager {

    public LoopCenterViewPager(Context context) {
        super(context);
    }

    public LoopCenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
