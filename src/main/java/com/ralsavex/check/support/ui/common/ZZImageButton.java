/*
 * Image button whose shorter constructors chain to the three-argument one, so the uilib superclass
 * is always reached through it, with null attrs and style 0 by default.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZImageButton extends com.ralsavex.uilib.common.ZZImageButton {
    public ZZImageButton(Context context) {
        this(context, null);
    }

    public ZZImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZZImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
