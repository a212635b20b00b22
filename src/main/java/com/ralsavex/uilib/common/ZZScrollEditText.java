/*
 * An AppCompatEditText that, while its text can scroll vertically, asks its parent not to
 * intercept touches, so a drag scrolls the text rather than the page. It lifts that request when
 * the gesture ends. Its layout constructor uses the platform editTextStyle.
 */
package com.ralsavex.uilib.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Multi-line edit box inside a scrolling page: while its own text can scroll, it keeps the touch
 * from the scrolling parent.
 * Boxes from layouts take the platform's edit style, which the app's theme sets (it has no
 * support-library editTextStyle).
 */
public class ZZScrollEditText extends AppCompatEditText {

    public ZZScrollEditText(Context context) {
        super(context);
    }

    public ZZScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    public ZZScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on every event, so a box whose text fits never blocks the parent from scrolling.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (getParent() != null) {
            int action = event.getActionMasked();
            // Up and cancel always release the parent, even when the text cannot scroll, so the
            // next gesture starts unrestricted.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else if (canScroll) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }
}
