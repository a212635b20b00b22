/*
 * A LinearLayout subclass with no added behaviour; its constructors forward their arguments
 * unchanged, so it works when created in code or inflated from layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.util.AttributeSet;

/**
 * The app's linear layout.
 */
public class ZZLinearLayout extends LinearLayout {

    public ZZLinearLayout(Context context) {
        super(context);
    }

    public ZZLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
