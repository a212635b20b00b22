/*
 * Draws a row of small indicator dots and makes the one for the current page wider with a
 * different background. resetIndicators rebuilds one plain child view per page.
 * setSelectedPosition then restores the previously selected child to the normal width and
 * drawable, and gives the new child the selected width and drawable. Both setViewPager overloads
 * add a page-change listener that forwards each selected page to setSelectedPosition. Values from
 * setSizes and setDrawables reach only children built by a later resetIndicators or restyled by a
 * later setSelectedPosition.
 */
package com.ralsavex.check.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.view.viewpager.CenterViewPager;
import com.ralsavex.check.base.view.viewpager.LoopCenterViewPager;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.util.device.AppUtils;

public class IndicatorLayout extends ZZLinearLayout {

    /**
     * Defaults are dp values converted to pixels: 6 for the height and unselected width, 14 for
     * the selected width, 2 for each dot's left margin.
     */
    private int indicatorSize = AppUtils.getDimensionProvider().dp2px(6);
    private int selectedSize = AppUtils.getDimensionProvider().dp2px(14);
    private int indicatorMargin = AppUtils.getDimensionProvider().dp2px(2);
    private Drawable normalDrawable = AppUtils.getAppProvider().getDrawable(R.drawable.i0);
    private Drawable selectedDrawable = AppUtils.getAppProvider().getDrawable(R.drawable.hz);
    /**
     * Index of the child currently drawn as selected; -1 makes setSelectedPosition skip resetting
     * an old child.
     */
    private int selectedPosition;
    private int mCount = 0;

    public IndicatorLayout(Context context) {
        super(context);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Existing children keep their layout params until resetIndicators rebuilds them or
     * setSelectedPosition resizes them.
     */
    public void setSizes(int indicatorSize, int selectedSize, int indicatorMargin) {
        this.indicatorSize = indicatorSize;
        this.selectedSize = selectedSize;
    }

    public void setDrawables(Drawable normalIndicator, Drawable selectedIndicator) {
        this.normalDrawable = normalIndicator;
        this.selectedDrawable = selectedIndicator;
    }

    /**
     * Pager positions are forwarded unchanged, so a position at or past the child count leaves the
     * indicators as they are.
     */
    public void setViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new DefaultOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedPosition(position);
            }
        });
    }

    /**
     * Only onPageSelected acts on the looping pager; the scroll callbacks are left empty.
     */
    public void setViewPager(final LoopCenterViewPager viewPager) {
        viewPager.addOnPageChangeListener(new CenterViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Example: count 3, selected 1 gives three 6dp dots, then child 1 is widened to 14dp. The
     * stored index is set before rebuilding, so the reset step in setSelectedPosition hits the new
     * child at that index, which is then styled as selected.
     */
    public void resetIndicators(int count, int selectedPosition) {
        this.mCount = count;
        this.selectedPosition = selectedPosition;
        removeAllViews();
        for (int i = 0; i < mCount; i++) {
            // Height is always indicatorSize; selection changes only the width.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(indicatorSize, indicatorSize);
            layoutParams.leftMargin = indicatorMargin;
            View itemView = new View(getContext());
            itemView.setLayoutParams(layoutParams);
            itemView.setBackground(normalDrawable);
            addView(itemView);
        }
        setSelectedPosition(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old child is reset only if its index still exists, which guards against a rebuild
        // with fewer children.
        if (this.selectedPosition != -1 && getChildCount() > this.selectedPosition) {
            View oldItemView = getChildAt(this.selectedPosition);
            oldItemView.getLayoutParams().width = indicatorSize;
            oldItemView.setBackground(normalDrawable);
            oldItemView.requestLayout();
        }
        // An index at or past the child count changes nothing and keeps the old stored index. A
        // negative index gives null from getChildAt, so nothing is styled, but the index is still
        // stored; a stored -1 makes the next call skip the reset.
        if (getChildCount() > selectedPosition) {
            View curItemView = getChildAt(selectedPosition);
            if (curItemView != null) {
                curItemView.getLayoutParams().width = selectedSize;
                curItemView.setBackground(selectedDrawable);
            }
            this.selectedPosition = selectedPosition;
        }
    }

}
