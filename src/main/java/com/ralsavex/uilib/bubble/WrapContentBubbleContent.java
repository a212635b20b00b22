/*
 * A BubbleContent whose setRootViewManual only swaps its single child (null empties it), leaving
 * the bubble's own layout params alone so ordinary wrap-content measurement sizes it.
 */
package com.ralsavex.uilib.bubble;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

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
