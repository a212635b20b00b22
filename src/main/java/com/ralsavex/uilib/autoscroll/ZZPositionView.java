/*
 * Draws one ring per item in a centered row, each an annular arc with a gap of angle degrees,
 * rotating successive rings so the gap moves around. currentPercent is a fractional item position;
 * the ring nearest it is split into two colored bands sized by the fraction, and the rest are
 * drawn whole in bgColor.
 */
package com.ralsavex.uilib.autoscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.util.device.AppUtils;

/**
 * 文件描述：轮播位置指示图
 */
public class ZZPositionView extends View {

    Paint paint = new Paint();
    /**
     * Fractional item position, e.g. 2.3 is thirty percent of the way from item 2 to item 3.
     */
    private float currentPercent;
    /**
     * Degrees left open in each ring; the drawn arc sweeps 360 minus this.
     */
    private float angle = 45;
    private int count = 0;
    private float itemSpace = AppUtils.getDimensionProvider().dp2px(20);
    /**
     * Ring thickness in pixels, as the inner oval is inset by this on every side.
     */
    private float arcSpace = AppUtils.getDimensionProvider().dp2px(10);
    private RectF outerRect;
    private RectF innerRect;
    private int bgColor = Color.GRAY;
    private int percentColor = Color.WHITE;
    private Path fillPath = new Path();
    private Path percentPath = new Path();

    public ZZPositionView(Context context) {
        super(context);
    }

    public ZZPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResIds.styleable.AutoScroll);
        setAngle(ta.getFloat(AppResIds.styleable.AutoScroll_angle, angle));
        setItemSpace(ta.getDimension(AppResIds.styleable.AutoScroll_itemSpace, itemSpace));
        setArcSpace(ta.getDimension(AppResIds.styleable.AutoScroll_arcSpace, arcSpace));
        setBgColor(ta.getColor(AppResIds.styleable.AutoScroll_bgColor, bgColor));
        setPercentColor(ta.getColor(AppResIds.styleable.AutoScroll_percentColor, percentColor));
        ta.recycle();
    }

    public ZZPositionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setCurrentPercent(float currentPercent) {
        this.currentPercent = currentPercent;
        // The only setter that triggers a redraw.
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPercentColor(int percentColor) {
        this.percentColor = percentColor;
    }

    public void setItemSpace(float itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setArcSpace(float arcSpace) {
        this.arcSpace = arcSpace;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (count < 2) return;
        // Both ovals are sized from the measured height on the first draw with two or more items
        // and kept afterwards.
        if (outerRect == null) {
            outerRect = new RectF(0, 0, getMeasuredHeight(), getMeasuredHeight());
        }

        if (innerRect == null) {
            innerRect = new RectF(arcSpace, arcSpace, getMeasuredHeight() - arcSpace, getMeasuredHeight() - arcSpace);
        }


        for (int i = 0; i < count; i++) {
            drawItem(canvas, i);
        }
    }

    private void drawItem(Canvas canvas, int index) {
        //是否是当前
        boolean showPercentage = Math.floor(currentPercent + 0.5f) % count == index;
        int percentageColor = bgColor;
        int paggingColor = bgColor;
        float percent = 0;
        if (showPercentage) {
            // Past halfway the percent band takes percentColor and grows from zero: 2.7 gives 3.2,
            // wrapped to 0.2, doubled to 0.4 for ring 0.
            if (currentPercent - Math.floor(currentPercent) > 0.5) {
                percentageColor = percentColor;
                paggingColor = bgColor;
                percent = (float) ((currentPercent + 0.5 >= count ? currentPercent + 0.5 - count : currentPercent + 0.5) - index);
            } else {
                paggingColor = percentColor;
                percentageColor = bgColor;
                // Up to halfway the base band is highlighted: 1.3 gives 0.3, doubled to 0.6 for
                // ring 1, so the highlight shrinks toward the next item.
                percent = currentPercent * 1.0f - index;
            }

            percent = percent * 2;
        }
        fillPath.reset();
        canvas.save();
        // Width 200, height 20, 3 rings and spacing 20 give (200 - 60 - 40) / 2 = 50; a row wider
        // than the view starts at zero.
        float translateWidth = (getMeasuredWidth() - getMeasuredHeight() * count - itemSpace * (count - 1)) / 2;
        translateWidth = translateWidth < 0 ? 0 : translateWidth;
        canvas.translate(translateWidth + (getMeasuredHeight() + itemSpace) * index, 0);
        // Count 3 and angle 45 give (360 - 135) / 2 + 45 = 157.5 degrees per ring.
        float rotateStep = (360 - count * angle) / (count - 1) + angle;//每个条目间旋转的角度
        canvas.rotate(rotateStep * index, getMeasuredHeight() / 2, getMeasuredHeight() / 2);
        paint.setAntiAlias(true);
        fillPath.setFillType(Path.FillType.WINDING);
        // The base band covers the sweep from the percent share onward, ending at 90 degrees on
        // the outer arc.
        fillPath.arcTo(innerRect, angle + 90 + (360 - angle) * percent, (360 - angle) * (1 - percent));
        fillPath.arcTo(outerRect, 90, -(360 - angle) * (1 - percent));
        fillPath.close();

        paint.setColor(paggingColor);
        canvas.drawPath(fillPath, paint);

        if (showPercentage) {
            canvas.save();
            percentPath.reset();
            percentPath.setFillType(Path.FillType.WINDING);
            // The percent band covers the first percent share of the sweep, starting at angle + 90
            // degrees.
            percentPath.arcTo(innerRect, angle + 90 + (360 - angle) * percent, -(360 - angle) * percent);
            percentPath.arcTo(outerRect, angle + 90, (360 - angle) * percent);
            percentPath.close();

            paint.setColor(percentageColor);
            canvas.drawPath(percentPath, paint);
            canvas.restore();
        }
        canvas.restore();
    }
}
