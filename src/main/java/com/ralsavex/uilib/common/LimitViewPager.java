/*
 * Plain ViewPager subclass with no added behaviour; both constructors pass straight through, for
 * creation in code and layout inflation.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base ViewPager of the app's pagers.
 */
public class LimitViewPager extends ViewPager {

    public LimitViewPager(Context context) {
        super(context);
    }

    public LimitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
