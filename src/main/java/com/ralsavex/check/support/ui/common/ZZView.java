/*
 * Adds no behavior; the three constructors forward their arguments unchanged to the same-named
 * view in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZView extends com.ralsavex.uilib.common.ZZView {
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
