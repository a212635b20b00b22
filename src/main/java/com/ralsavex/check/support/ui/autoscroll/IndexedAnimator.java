/*
 * ValueAnimator that carries a fixed integer index, set once at construction.
 */
package com.ralsavex.check.support.ui.autoscroll;

import android.animation.ValueAnimator;

public class IndexedAnimator extends ValueAnimator {

    private int index;

    public IndexedAnimator(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
