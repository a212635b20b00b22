/*
 * A RelativeLayout subclass adding no behaviour; every constructor hands its arguments straight to
 * the parent, so it can be created in code or declared in layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.widget.RelativeLayout;
import android.util.AttributeSet;

/**
 * The app's relative layout.
 */
public class ZZRelativeLayout extends RelativeLayout {

    public ZZRelativeLayout(Context context) {
        super(context);
    }

    public ZZRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
