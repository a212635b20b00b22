/*
 * Thin subclass whose two constructors forward their arguments unchanged to the same-named uilib
 * scrolling edit text.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZScrollEditText extends com.ralsavex.uilib.common.ZZScrollEditText {
    public ZZScrollEditText(Context context) {
        super(context);
    }

    public ZZScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
