/*
 * Adds no behavior of its own: each of the three constructors passes its arguments unchanged to
 * the same-named progress text view in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class ProgressTextView extends com.ralsavex.uilib.common.ProgressTextView {
    public ProgressTextView(@NonNull Context context) {
        super(context);
    }

    /**
     * Attrs may be null, as annotated, when the view is built in code.
     */
    public ProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
