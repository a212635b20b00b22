/*
 * An AppCompatTextView with no behaviour of its own; its three constructors forward their
 * arguments unchanged, so it inflates from layouts and acts exactly like its parent.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view showing a progress figure.
 */
public class ProgressTextView extends AppCompatTextView {

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
