/*
 * A ProgressBar subclass that adds nothing; each constructor passes its arguments straight to the
 * parent, so it behaves as a plain ProgressBar in code and layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.widget.ProgressBar;
import android.util.AttributeSet;

/**
 * The app's progress bar.
 */
public class ZZProgressBar extends ProgressBar {

    public ZZProgressBar(Context context) {
        super(context);
    }

    public ZZProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
