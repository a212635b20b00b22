/*
 * Adds no behavior of its own: each of the three constructors passes its arguments unchanged to
 * the same-named frame layout in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class ZZFrameLayout extends com.ralsavex.uilib.common.ZZFrameLayout {
    public ZZFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Attrs may be null, as annotated, when the layout is built in code.
     */
    public ZZFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
