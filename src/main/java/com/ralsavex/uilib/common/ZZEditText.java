/*
 * An AppCompatEditText whose only change is in the two-argument constructor, the one layout
 * inflation calls. That constructor passes the platform editTextStyle attribute as the default
 * style in place of AppCompat's own.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's edit box.
 * Boxes from layouts take the platform's edit style, which the app's theme sets (it has no
 * support-library editTextStyle).
 */
public class ZZEditText extends AppCompatEditText {

    public ZZEditText(Context context) {
        super(context);
    }

    public ZZEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    public ZZEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
