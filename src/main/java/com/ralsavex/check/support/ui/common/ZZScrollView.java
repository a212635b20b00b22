/*
 * Scroll view that reports every change of its vertical scroll offset to one optional listener,
 * after the superclass has handled the change.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：可监听纵向滚动位置的ScrollView
 */

public class ZZScrollView extends com.ralsavex.uilib.common.ZZScrollView {
    /**
     * Holds a single listener; setting another replaces it, and null stops reports.
     */
    private OnScrollListener scrollListener;
    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new top offset t, in pixels, is passed; horizontal and previous offsets are
            // dropped.
            scrollListener.onScrolled(t);
        }
    }

    public ZZScrollView(Context context) {
        super(context);
    }

    public ZZScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
