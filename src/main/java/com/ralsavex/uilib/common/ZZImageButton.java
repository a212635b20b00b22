/*
 * An AppCompatImageButton subclass that adds nothing; all three constructors hand their arguments
 * straight to the parent, for use in code or in layout files.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * The app's image button.
 */
public class ZZImageButton extends AppCompatImageButton {

    public ZZImageButton(Context context) {
        super(context);
    }

    public ZZImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
