/*
 * Draws the previous page behind the page being swiped. It paints the weakly held content view
 * shifted left by a parallax offset that shrinks as the swipe grows, clips it to the uncovered
 * strip, then lays over a black layer that fades out. Scroll values arrive through onScrolled and
 * take effect on the next dispatchDraw.
 */
package com.ralsavex.base.page.lib.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsavex.base.page.lib.api.ScrollListener;
import com.ralsavex.base.page.lib.config.PageConfig;

import java.lang.ref.WeakReference;

/**
 * 上一页View Holder类，用于层叠或者绘制遮罩和Page的View
 */
public class SimpleBgView extends FrameLayout implements ScrollListener {

    private Paint mPaint = new Paint();
    float clipOffset;

    /**
     * 滑动比例，0~1
     */
    private float scrollRatio;
    /**
     * Held weakly so this view does not keep the previous page alive; once that page is collected,
     * dispatchDraw draws only the frame's own children.
     */
    private WeakReference<View> contentRef;

    private int space;
    private float edgeOffset;

    public SimpleBgView(Context context) {
        super(context);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(0);
        scrollRatio = 0.f;
        clipOffset = -1;
    }

    public SimpleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(0);
        scrollRatio = 0.f;
        clipOffset = -1;
    }

    public SimpleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(0);
        scrollRatio = 0.f;
        clipOffset = -1;
    }

    SimpleBgView attachContent(View content) {
        contentRef = new WeakReference<View>(content);
        return this;
    }

    private View getContentView() {
        return contentRef == null ? null : contentRef.get();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getContentView() == null) {
            return;
        }
        // With width 1000, bgRatio 0.2 and scrollRatio 0.5, the offset is 1000*0.2*0.5 = 100, so
        // the content starts 100px to the left; at scrollRatio 1 it sits at 0.
        clipOffset = getMeasuredWidth() * getInPercent() * (1.f - scrollRatio);
        // The clip is set before save, so it still bounds the shadow drawn after restore; while
        // space is 0, nothing is visible.
        canvas.clipRect(0, 0, space, getMeasuredHeight());
        canvas.save();
        canvas.translate(-clipOffset, 0);
        if (getContentView().getVisibility() != VISIBLE) {
            getContentView().setVisibility(VISIBLE);
        }
        getContentView().draw(canvas);
        canvas.restore();
        drawShadow(canvas);
        drawOverlay(canvas);
    }

    /**
     * 绘制阴影
     * @param canvas 画布
     */
    private void drawShadow(Canvas canvas) {
        // Alpha falls linearly from 130 with no scroll to 0 at a full-width scroll, for example 65
        // at half.
        mPaint.setAlpha(130 - (int) (scrollRatio * 130));
        canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),mPaint);
    }

    /**
     * 预留的额外绘制，目前为空
     * @param canvas canvas
     */
    private void drawOverlay(Canvas canvas) {
    }

    @Override
    public void onScrolled(View mContent, int dx, int dy) {
        space = Math.abs(dx);
        // The ratio divides by mContent's width, so it is only meaningful once that view has a
        // non-zero width.
        scrollRatio = space * 1.f / mContent.getWidth();
        edgeOffset = space - 40;
    }

    private float getInPercent() {
        return PageConfig.getInstance().getBgRatio();
    }
}
