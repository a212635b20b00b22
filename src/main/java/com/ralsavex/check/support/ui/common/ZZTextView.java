/*
 * Adds no behavior; the three constructors forward their arguments unchanged to the same-named
 * text view in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZTextView extends com.ralsavex.uilib.common.ZZTextView {
    public ZZTextView(Context context) {
        super(context);
    }

    public ZZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
