/*
 * Adds no behavior; the three constructors forward their arguments unchanged to the same-named
 * edit text in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZEditText extends com.ralsavex.uilib.common.ZZEditText {
    public ZZEditText(Context context) {
        super(context);
    }

    public ZZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
