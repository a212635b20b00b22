/*
 * Adds no behavior; each of the three constructors forwards its arguments unchanged to the
 * same-named relative layout in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZRelativeLayout extends com.ralsavex.uilib.common.ZZRelativeLayout {
    public ZZRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZRelativeLayout(Context context) {
        super(context);
    }

    public ZZRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
