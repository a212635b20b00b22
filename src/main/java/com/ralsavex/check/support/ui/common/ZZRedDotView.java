/*
 * Adds no behavior; the three constructors forward their arguments unchanged to the same-named red
 * dot view in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZRedDotView extends com.ralsavex.uilib.common.ZZRedDotView {
    public ZZRedDotView(Context context) {
        super(context);
    }

    public ZZRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
