/*
 * Adds nothing to ViewPager but the two standard constructors and a PageChangeListener type that
 * extends ViewPager.OnPageChangeListener without declaring any method of its own.
 */
package com.ralsavex.check.base.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the goods image headers.
 */
public class CenterViewPager extends ViewPager {

    /**
     * Page change callbacks of this pager.
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public CenterViewPager(Context context) {
        super(context);
    }

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
