/*
 * A ScrollView subclass with no added behaviour; its constructors forward their arguments
 * unchanged, so it can be built in code or inflated from layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.widget.ScrollView;
import android.util.AttributeSet;

/**
 * The app's scroll view.
 */
public class ZZScrollView extends ScrollView {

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
