/*
 * Relative layout that clips itself and all its children to a rounded rectangle. The radius comes
 * from a styled attribute, or 14 pixels when absent, and may be changed later. Each layout pass
 * sizes the bounds to the measured view and rebuilds the path, and draw clips the canvas to that
 * path before anything is painted.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsavex.check.support.R;

/**
 * 描述：圆角layout
 */

public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Corner radius in pixels; zero or less turns clipping off in draw.
     */
    private float roundLayoutRadius = 14;
    private Path clipPath;
    private RectF bounds;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
        // The value is truncated to whole pixels; the field's 14 is the fallback.
        roundLayoutRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRelativeLayout_roundLayoutRadius, (int) roundLayoutRadius);
        typedArray.recycle();
        init();
    }

    private void init() {
        // Without this, a group with nothing of its own to draw can skip draw(Canvas), bypassing
        // the clip.
        setWillNotDraw(false);
        clipPath = new Path();
        bounds = new RectF();
    }

    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
    }

    /**
     * Before the first layout the bounds are empty, so the new radius only shows after onLayout
     * rebuilds the path.
     */
    public void setRoundLayoutRadius(float roundLayoutRadius) {
        this.roundLayoutRadius = roundLayoutRadius;
        updateClipPath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Local coordinates: a 300x200 view with radius 14 gets a 300x200 rectangle rounded 14 px
        // at each corner.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw limits background, content and children alike.
        if (roundLayoutRadius > 0) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }
}
