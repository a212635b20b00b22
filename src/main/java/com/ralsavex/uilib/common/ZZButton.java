/*
 * An AppCompatButton subclass that adds nothing; each constructor forwards its arguments
 * unchanged, so the class works both from code and from layouts.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class ZZButton extends AppCompatButton {

    public ZZButton(Context context) {
        super(context);
    }

    public ZZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
