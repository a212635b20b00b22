/*
 * Draws one filled red circle centred in the view, as large as the shorter side allows; padding is
 * ignored.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red dot marking something unread; it fills its bounds.
 */
public class ZZRedDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZZRedDotView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so the paint
        // colour is set whichever constructor is used.
        this(context, null);
    }

    public ZZRedDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZZRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 20x10 view gives a radius of 5, so the circle touches the top and bottom edges but not
        // the sides.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
