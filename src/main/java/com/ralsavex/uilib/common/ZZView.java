/*
 * A bare View subclass with no drawing or behaviour of its own; its constructors forward their
 * arguments unchanged, for use from code or layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;

/**
 * The app's plain view.
 */
public class ZZView extends View {

    public ZZView(Context context) {
        super(context);
    }

    public ZZView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
