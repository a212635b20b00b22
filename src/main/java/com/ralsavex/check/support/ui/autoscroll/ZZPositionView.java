/*
 * Draws a centred row of count ring markers, each a circle as tall as the view with an
 * angle-degree gap, rotated further for each index. currentPercent is a fractional page position;
 * the marker nearest it shows a two-colour split of its ring, growing toward the next marker once
 * the fraction passes one half.
 */
package com.ralsavex.check.support.ui.autoscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.check.support.R;
import com.ralsavex.util.device.AppUtils;

public class ZZPositionView extends View {

    /**
     * Shared by every marker; its colour is set before each path.
     */
    Paint paint = new Paint();

    /**
     * Gap in degrees left open in each ring; the drawn arc spans 360 − angle.
     */
    private float angle = 45;
    private int count = 0;
    private float itemSpace = AppUtils.getDimensionProvider().dp2px(20);
    private float arcSpace = AppUtils.getDimensionProvider().dp2px(10);
    private int bgColor = 0xff888888;
    private int percentColor = 0xffffffff;
    /**
     * Built once on the first draw from the measured height, then reused.
     */
    private RectF arcRect;
    private RectF innerArcRect;
    private Path fillPath = new Path();
    private Path percentPath = new Path();
    private float currentPercent;

    public ZZPositionView(Context context) {
        super(context);
    }

    public ZZPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScroll);
        setAngle(a.getFloat(R.styleable.AutoScroll_angle, angle));
        setItemSpace(a.getDimension(R.styleable.AutoScroll_itemSpace, itemSpace));
        setArcSpace(a.getDimension(R.styleable.AutoScroll_arcSpace, arcSpace));
        setBgColor(a.getColor(R.styleable.AutoScroll_bgColor, bgColor));
        setPercentColor(a.getColor(R.styleable.AutoScroll_percentColor, percentColor));
        a.recycle();
    }

    public ZZPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fractional position, e.g. 2.3 is 30% of the way from page 2 to page 3; redraws at once.
     */
    public void setCurrentPercent(float currentPercent) {
        this.currentPercent = currentPercent;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCount(int count) {
        // Does not redraw by itself.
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
        // Fewer than two markers draws nothing, which also keeps the count − 1 divisor above zero.
        if (count < 2) {
            return;
        }
        if (arcRect == null) {
            arcRect = new RectF(0, 0, getMeasuredHeight(), getMeasuredHeight());
        }
        if (innerArcRect == null) {
            innerArcRect = new RectF(arcSpace, arcSpace,
                    getMeasuredHeight() - arcSpace, getMeasuredHeight() - arcSpace);
        }
        for (int i = 0; i < count; i++) {
            //每个的百分比
            drawIndicator(canvas, i);
        }
    }

    private void drawIndicator(Canvas canvas, int index) {
        float percent = 0;
        int upColor = 0;
        int backColor = bgColor;
        // The nearest page owns the progress: count 4 and 3.7 give floor(4.2) % 4 = 0.
        boolean showsProgress = Math.floor(currentPercent + 0.5f) % count == index;
        if (showsProgress) {
            if (currentPercent - Math.floor(currentPercent) > 0.5d) {
                // Past the last page the position wraps: count 4, 3.7 and index 0 give 4.2 − 4 − 0
                // = 0.2.
                if (currentPercent + 0.5d >= count) {
                    percent = (float) (currentPercent + 0.5d - count - index);
                } else {
                    percent = (float) (currentPercent + 0.5d - index);
                }
                upColor = percentColor;
                backColor = bgColor;
            } else {
                // At or below halfway the colours swap: 2.2 on marker 2 gives 0.2, doubled to 0.4.
                percent = currentPercent * 1.0f - index;
                upColor = bgColor;
                backColor = percentColor;
            }
            percent *= 2;
        }
        fillPath.reset();
        canvas.save();
        // Centres the row: width 200, height 20, count 3 and itemSpace 20 give (200 − 60 − 40) / 2
        // = 50, clamped at 0.
        float leftSpace = (getMeasuredWidth() - getMeasuredHeight() * count -
                itemSpace * (count - 1)) / 2;
        leftSpace = leftSpace < 0 ? 0 : leftSpace;
        float offSetDistance = itemSpace + getMeasuredHeight();
        canvas.translate(leftSpace + offSetDistance * index, 0);
        // With angle 45 and count 4 this is (360 − 180) / 3 = 60, so each marker turns 105 degrees
        // more than the one before.
        float everyRotateAngel = (float) (360f - angle * count) / (float) (count - 1);
        canvas.rotate((angle + everyRotateAngel) * index,
                getMeasuredHeight() / 2, getMeasuredHeight() / 2);
        paint.setAntiAlias(true);
        fillPath.setFillType(Path.FillType.WINDING);
        // The back-colour band covers the last (1 − percent) share of the arc, between the inner
        // and outer ovals.
        fillPath.arcTo(innerArcRect, angle + 90 + (360 - angle) * percent,
                (360 - angle) * (1 - percent));
        fillPath.arcTo(arcRect, 90, -(360 - angle) * (1 - percent));
        fillPath.close();

        paint.setColor(backColor);
        canvas.drawPath(fillPath, paint);

        if (showsProgress) {
            canvas.save();
            percentPath.reset();
            percentPath.setFillType(Path.FillType.WINDING);
            // The up-colour band covers the first percent share, drawn over the background.
            percentPath.arcTo(innerArcRect, angle + 90 + (360 - angle) * percent,
                    -(360 - angle) * percent);
            percentPath.arcTo(arcRect, angle + 90, (360 - angle) * percent);
            percentPath.close();
            paint.setColor(upColor);
            canvas.drawPath(percentPath, paint);
            canvas.restore();
        }
        canvas.restore();
    }

}
