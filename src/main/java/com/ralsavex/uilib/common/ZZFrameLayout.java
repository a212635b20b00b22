/*
 * A FrameLayout subclass with no added behaviour; its constructors forward their arguments
 * unchanged, so it can be built in code or inflated from layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;

/**
 * The app's frame layout.
 */
public class ZZFrameLayout extends FrameLayout {

    public ZZFrameLayout(Context context) {
        super(context);
    }

    public ZZFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
