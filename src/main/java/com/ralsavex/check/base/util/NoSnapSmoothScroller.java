/*
 * Smooth scroller that aligns the target's start edge with the list's start on both axes,
 * whichever direction the scroll comes from.
 */
package com.ralsavex.check.base.util;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Description: 滚动后对齐到起始位置的 scroller
 */
public class NoSnapSmoothScroller extends LinearSmoothScroller {

    public NoSnapSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

}
