/*
 * Behaves like a standard staggered grid layout manager, except that being attached to a window
 * while it still has child views triggers a new layout request.
 */
package com.ralsavex.check.bussiness.maintab.discover.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class ZZStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public ZZStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ZZStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * 重新挂载到窗口时，若已有子View则重新布局
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // With no children the attach goes through exactly as in the parent class and requests no
        // extra layout.
        if (getChildCount() != 0) {
            requestLayout();
        }
    }
}
