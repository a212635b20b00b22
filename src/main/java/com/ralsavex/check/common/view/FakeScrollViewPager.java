/*
 * Adds nothing to HackyViewPager beyond its two constructors, so it behaves exactly like the base
 * pager.
 */
package com.ralsavex.check.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavex.check.support.ui.common.HackyViewPager;

public class FakeScrollViewPager extends HackyViewPager {

    public FakeScrollViewPager(Context context) {
        super(context);
    }

    public FakeScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
