/*
 * Adds no behavior; each of the three constructors forwards its arguments unchanged to the
 * same-named progress bar in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZProgressBar extends com.ralsavex.uilib.common.ZZProgressBar {
    public ZZProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZZProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZProgressBar(Context context) {
        super(context);
    }
}
