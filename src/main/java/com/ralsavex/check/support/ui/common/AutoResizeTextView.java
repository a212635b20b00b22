/*
 * Adds no behavior: each constructor passes its arguments unchanged to the same-named auto-resize
 * text view in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：自适应尺寸字体Textview
 */

public class AutoResizeTextView extends com.ralsavex.uilib.common.AutoResizeTextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
