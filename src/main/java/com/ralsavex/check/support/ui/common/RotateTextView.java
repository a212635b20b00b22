/*
 * Text view that draws its text turned 45 degrees about its own centre; measuring and layout are
 * untouched.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 描述：旋转的文字view，复写View的onDraw函数，使用canvas画布旋转
 */

public class RotateTextView extends AppCompatTextView {
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating before super.onDraw draws the text in the turned frame, clockwise on screen;
        // the pivot uses integer halves, so a 101x40 view pivots at (50, 20).
        canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
