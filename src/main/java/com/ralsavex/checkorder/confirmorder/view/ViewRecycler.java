package com.ralsavex.checkorder.confirmorder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * View Recycler Helper
 * <p>
 * Usage:
 * 1. invoke {@link #get()}
 * 2. invoke {@link #addViewToParent(ViewGroup, int)}
 */
public abstract class ViewRecycler extends LinkedList<View> {
    /**
     * The list itself is the pool of detached item views waiting to be reused.
     */
    protected Context cxt;
    protected View.OnClickListener clickListener;
    protected ViewGroup.LayoutParams param;

    public ViewRecycler(Context cxt) {
        this.cxt = cxt;
    }

    /**
     * get item view, reusing a recycled one if available
     *
     * @return item view
     */
    public View get() {
        // Reuses the oldest pooled view first and inflates a new one only when the pool is empty.
        return size() > 0 ? removeFirst() : getView();
    }

    /**
     * add item view to parent container
     *
     * @param parent    parent container
     * @param itemCount item count
     */
    public void addViewToParent(ViewGroup parent, int itemCount) {
        int childCount = parent.getChildCount();
        // Leaves the parent holding exactly itemCount children. For example, 5 children and
        // itemCount 3 move two views into the pool.
        if (childCount >= itemCount) {
            for (int i = 0; i < childCount - itemCount; i++) {
                // The first child is read before it is removed. Index 0 is used each time because
                // every removal shifts the remaining children forward.
                add(parent.getChildAt(0));
                parent.removeViewAt(0);
            }
        } else {
            for (int j = 0; j < itemCount - childCount; j++) {
                View itemView = get();
                // Applies to every view added, recycled ones included, and replaces the params set
                // at inflate time.
                if (param != null) {
                    itemView.setLayoutParams(param);
                }
                // New items always go at the end, after the children that stay.
                parent.addView(itemView);
            }
        }
    }

    /**
     * get item view
     *
     * @return item view
     */
    protected abstract View getView();

    /**
     * set item view listener
     *
     * @param clickListener click listener
     */
    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * set item view layout param
     *
     * @param param layout param
     */
    public void setViewLayoutParam(ViewGroup.LayoutParams param) {
        this.param = param;
    }
}
