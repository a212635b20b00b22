package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's edit box.
 */
public class ZZEditText extends AppCompatEditText {

    public ZZEditText(Context context) {
        super(context);
    }

    public ZZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
