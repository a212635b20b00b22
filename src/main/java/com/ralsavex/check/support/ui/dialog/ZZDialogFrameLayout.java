/*
 * Draws a semi-transparent mask across the whole frame, draws the children over it, then clears a
 * rectangle so that area shows no mask and no child pixels. All of this happens inside one
 * offscreen layer, so the clearing affects only this view's own drawing. setAlpha sets the mask
 * strength and setNoBgRect sets the hole, and both feed into draw.
 */
package com.ralsavex.check.support.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsavex.util.core.AppResources;

/**
 * 对话框框架：绘制半透明遮罩，并在遮罩上抠出一块不带背景的区域。
 */
public class ZZDialogFrameLayout extends FrameLayout {
    Paint clearPaint = new Paint();
    Paint maskPaint = new Paint();
    /**
     * Mask alpha from 0 to 200, written only by setAlpha; it stays 0 until setAlpha is called, so
     * the mask is invisible until then.
     */
    private int alpha ;


    public static class NoBgRect{
        public float left;
        public float top;
        public float width;
        public float height;
    }

    /**
     * Defaults to all zeros, which gives a hole of zero size until setNoBgRect supplies a real
     * one.
     */
    NoBgRect noBgRect = new NoBgRect();
    /**
     * DST_OUT removes whatever is already in the layer wherever the clear paint draws.
     */
    PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public ZZDialogFrameLayout(Context context) {
        super(context);
    }

    public ZZDialogFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZDialogFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // Passing null to setNoBgRect turns off both the mask and the hole and falls back to a
        // plain draw.
        if (noBgRect == null) {
            super.draw(canvas);
            return;
        }

        // The offscreen layer is needed because without it DST_OUT would also erase what lies
        // under this view on the window.
        int selectedPosition =  canvas.saveLayer(getLeft(), getTop(), getRight(), getBottom(), null, Canvas.ALL_SAVE_FLAG);
        maskPaint.setAlpha(alpha);
        canvas.drawPaint(maskPaint);
        super.draw(canvas);

        clearPaint.setXfermode(clearMode);
        clearPaint.setAlpha(1);
        // setColor also sets alpha to 0xff, overriding the earlier setAlpha(1), so the cut clears
        // fully.
        clearPaint.setColor(0xffff0000);
        // The rounded-rect overload taking four floats exists only from Lollipop on; older devices
        // get square corners.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(getNoBgRectLeft(), getNoBgRectTop(), getNoBgRectRight()
                    ,getNoBgRectBottom(), AppResources.dimens().dp2px(2f), AppResources.dimens().dp2px(2f), clearPaint);
        }else {
            canvas.drawRect(getNoBgRectLeft(), getNoBgRectTop(), getNoBgRectRight()
                    ,getNoBgRectBottom(),  clearPaint);
        }
        // 恢复图层
        canvas.restoreToCount(selectedPosition);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Scales view alpha into mask alpha: for example, 0.5f gives (int)(200f * 0.5f) = 100, and
        // 1f gives 200.
        this.alpha= (int)(200f * alpha);
        invalidate();
    }

    private float getNoBgRectLeft() {
        return noBgRect.left;
    }


    private float getNoBgRectTop() {
        return noBgRect.top;
    }

    private float getNoBgRectRight() {
        return noBgRect.left + noBgRect.width;
    }

    private float getNoBgRectBottom() {
        return noBgRect.top + noBgRect.height;
    }

    public void setNoBgRect(NoBgRect noBgRect) {
        this.noBgRect = noBgRect;
    }

}
