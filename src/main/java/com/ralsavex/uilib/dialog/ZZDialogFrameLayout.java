/*
 * Frame layout that dims its area with a translucent black layer, draws its children, then cuts a
 * transparent hole through both where noBgRect lies. draw() renders the dim fill, the children and
 * the hole into one off-screen layer and composites it at the end. setAlpha sets both the view's
 * alpha and the strength of the dim layer. setNoBgRect moves the hole, and a null rect falls back
 * to plain drawing.
 */
package com.ralsavex.uilib.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsavex.util.device.AppUtils;

/**
 * 挖空弹窗的layout
 */

public class ZZDialogFrameLayout extends FrameLayout {
    /**
     * Alpha of the dim layer on the 0 to 255 scale. It is set only by setAlpha and stays 0,
     * meaning no dimming, until then.
     */
    private int mAlpha;// 背景透明度

    public ZZDialogFrameLayout(Context context) {
        super(context);
    }

    public ZZDialogFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZDialogFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Paint clearPaint = new Paint();
    Paint paint = new Paint();
    /**
     * DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
     * shape erases whatever lies beneath it.
     */
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Starts as an all-zero rect, so the layered path runs by default but erases nothing until a
     * real rect is set.
     */
    NoBgRect noBgRect = new NoBgRect();

    @Override
    public void draw(Canvas canvas) {
        if (noBgRect == null) {
            super.draw(canvas);
        } else {
            // The off-screen layer confines the erase to this view's own drawing; without it,
            // DST_OUT would also clear what the window drew below.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // 设置蒙板
            paint.setAlpha(mAlpha);
            // Paint's default color is black, so this fills the whole layer with black at mAlpha.
            canvas.drawPaint(paint);
            super.draw(canvas);
            // 擦除出透明区域（挖空）
            clearPaint.setXfermode(xfermode);
            // setColor below replaces this alpha with red's opaque 255, so the hole is cleared
            // fully. Under DST_OUT the red itself never shows.
            clearPaint.setAlpha(1);
            clearPaint.setColor(Color.RED);
            // The float rounded-rect overload exists only from Lollipop on; earlier versions get
            // square corners.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(getNoBgRectLeft(), getNoBgRectTop(), getNoBgRectRight(), getNoBgRectBottom(), AppUtils.getDimensionProvider().dp2px(2), AppUtils.getDimensionProvider().dp2px(2), clearPaint);
            } else {
                canvas.drawRect(getNoBgRectLeft(), getNoBgRectTop(), getNoBgRectRight(), getNoBgRectBottom(), clearPaint);
            }
            // Restoring composites the layer, with its dim fill, children and hole, onto the real
            // canvas.
            canvas.restoreToCount(sc);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // For example, alpha 1.0 gives 200 out of 255 and alpha 0.5 gives 100, so the dim layer
        // never becomes fully opaque.
        mAlpha = (int) (alpha * 200);
        invalidate();
    }

    private float getNoBgRectLeft() {
        return noBgRect.left;
    }

    private float getNoBgRectTop() {
        return noBgRect.top;
    }

    private float getNoBgRectRight() {
        // Right and bottom edges are derived as origin plus size. For example, left 10 and width
        // 50 give a right edge of 60.
        return noBgRect.left + noBgRect.width;
    }

    private float getNoBgRectBottom() {
        return noBgRect.top + noBgRect.height;
    }

    public void setNoBgRect(NoBgRect noBgRect) {
        this.noBgRect = noBgRect;
    }

    public static class NoBgRect {
        public float left;

        public float top;

        public float width;

        public float height;

    }

}
