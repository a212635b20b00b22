/*
 * Draws a white ring and animates it at a given point: focusAt centres the ring there, shrinks it
 * from 1.3x to full size in 300 ms, then fades it out after a 500 ms pause.
 */
package com.ralsavex.wizcamera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Transparent overlay that shows a ring where the user tapped to focus, then fades it out.
 */
public class FocusMarkerLayout extends FrameLayout {

    private final View marker;
    private final int markerSize;

    public FocusMarkerLayout(Context context) {
        super(context);
        // 64 dp in pixels; the stroke is a 32nd of that but at least 1 px, so 2 px at density 1.
        markerSize = (int) (64 * getResources().getDisplayMetrics().density);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.max(1, markerSize / 32), Color.WHITE);
        marker = new View(context);
        marker.setBackground(ring);
        marker.setAlpha(0f);
        addView(marker, new LayoutParams(markerSize, markerSize));
    }

    public void focusAt(float x, float y) {
        // Cancelling first lets a new tap restart the animation instead of letting an older fade
        // run over the new spot.
        marker.animate().cancel();
        // Offsetting by half the size centres the ring on the tap: x=200 with a 64 px ring puts
        // its left edge at 168.
        marker.setTranslationX(x - markerSize / 2f);
        marker.setTranslationY(y - markerSize / 2f);
        marker.setScaleX(1.3f);
        marker.setScaleY(1.3f);
        marker.setAlpha(1f);
        marker.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                marker.animate().alpha(0f).setStartDelay(500).setDuration(300);
            }
        });
    }
}
