/*
 * An AppCompatTextView subclass that adds nothing; its three constructors forward their arguments
 * unchanged, so it acts as the plain parent in code and layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class ZZTextView extends AppCompatTextView {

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
