/*
 * Its one constructor takes attributes and forwards them unchanged to the same-named uilib wheel.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：转圈进度条
 */

public class ProgressWheel extends com.ralsavex.uilib.common.ProgressWheel {
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
