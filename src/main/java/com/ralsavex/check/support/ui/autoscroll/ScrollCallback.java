package com.ralsavex.check.support.ui.autoscroll;

import android.graphics.Canvas;
import android.view.View;

public interface ScrollCallback {
    /**
     * return the start delay in ms of the next auto scroll animation
     */
    long getScrollDelay(int currentIndex);

    /**
     * drawItem while scrolling
     *
     * @param step      scroll progress relative to the current item
     * @param itemIndex item index in the list
     * @param nextIndex item position relative to the current item, not wrapped into the list range
     * @param isWrapped the direction is looping
     */
    void drawItem(Canvas canvas, View parent, View child, int currentIndex, float step, int itemIndex, int nextIndex, int itemCount, boolean isWrapped, int pageSpacing);

    /**
     * return true to handle, false to fall back to the default touch handling
     */
    boolean canHandleTouch();

    /**
     * Called when an animation settles, and once from setItems.
     */
    void onPageSettled(int currentIndex);

    /**
     * @param distance  scroll distance
     * @param stepIndex current index and current step
     */
    void onScrollProgress(float distance, float stepIndex);
}
