/*
 * Bubble variant whose setRootViewManual only replaces the child, without measuring it or
 * rewriting layout params, so its size comes from the normal layout pass.
 */
package com.ralsavex.check.support.ui.bubble;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 气泡<br>
 */
public class WrapContentBubbleContent extends BubbleContent {

    public WrapContentBubbleContent(Context context) {
        super(context);
    }

    public WrapContentBubbleContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WrapContentBubbleContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRootViewManual(View rootView) {
        removeAllViews();
        if (rootView != null) {
            addView(rootView);
        }
    }
}
