/*
 * Draws a white speech-bubble container: a rectangle with rounded corners, inset by the padding,
 * plus a small triangular arrow that sits in the padding on one side and carries a blurred shadow.
 * The arrow's side comes from arrowOrientation, and its place along that side comes from packed
 * flags that BubbleFlags decodes and getArrowPosition turns into a coordinate. onDraw rebuilds the
 * arrow path through arrowMatrix on every pass, reusing the shared Path, Paint and RectF fields.
 * setRootViewManual puts one content view inside and, when that view wraps its content, sizes the
 * bubble to it plus padding.
 */
package com.ralsavex.uilib.bubble;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.bubble.inflater.ViewInflater;
import com.ralsavex.util.device.AppUtils;

public class BubbleContent extends LinearLayout {

    public static final int ARROW_WIDTH = AppUtils.getDimensionProvider().dp2px(12);
    public static final int ARROW_HEIGHT = AppUtils.getDimensionProvider().dp2px(5);
    private static float blurRadius = AppUtils.getDimensionProvider().dp2px(5); // 阴影半径
    private static int arrowInset = AppUtils.getDimensionProvider().dp2px(21);
    private static float cornerRadius = AppUtils.getDimensionProvider().dp2px(5); // 四角弧度半径
    private static int shadowColor = Color.parseColor("#19000000"); // 阴影颜色

    /**
     * Default flags are not percent, not from end and offset 50, which getArrowPosition turns into
     * the midpoint of the side when both corner margins are equal.
     */
    private int flags = BubbleFlags.pack(false, false, 50);
    private BubbleArrowOrientation arrowOrientation = BubbleArrowOrientation.LEFT;

    private Path drawnPath = new Path();
    private Path arrowPath = new Path();
    private Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private PathEffect cornerEffect = new CornerPathEffect(cornerRadius);

    private RectF contentRect = new RectF();

    public BubbleContent(Context context) {
        this(context, null);
    }

    public BubbleContent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Setting a background also lets this ViewGroup's onDraw run, and the arrow and rectangle
     * drawing depend on that.
     */
    private void init() {
        // 默认自适应内容大小
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 添加阴影背景
        setBackgroundResource(AppResIds.drawable.bubble_shadow);

        // 小箭头的路径
        arrowPath.moveTo(0, 0);
        // The tip is at the origin and the base lies ARROW_HEIGHT to the right, so unrotated the
        // arrow points left; arrowMatrix rotates and moves it.
        arrowPath.lineTo(ARROW_HEIGHT, -ARROW_WIDTH * 0.5f);
        arrowPath.lineTo(ARROW_HEIGHT, ARROW_WIDTH * 0.5f);
        arrowPath.close();

        // 气泡颜色
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        // 气泡阴影
        shadowPaint.setColor(shadowColor);
        shadowPaint.setAntiAlias(true);
        // OUTER blur paints only outside the arrow's outline; BlurMaskFilter needs the software
        // layer set above.
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Padding is the room left for the arrow: contentRect is the canvas inset by padding, and the
     * arrow's base sits on its edge. Shadow is drawn first so the fill covers its inner edge; the
     * arrow has no path effect to keep its tip sharp, while the corner effect rounds only the
     * rectangle. Children are drawn after onDraw, so they stay on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        contentRect.set(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(), height - getPaddingBottom());

        // 把小箭头绘制创建
        drawnPath.rewind();
        drawnPath.addPath(arrowPath, arrowMatrix(width, height));

        shadowPaint.setPathEffect(null);
        // 绘制小箭头阴影
        canvas.drawPath(drawnPath, shadowPaint);
        fillPaint.setPathEffect(null);
        // 绘制小箭头填充
        canvas.drawPath(drawnPath, fillPaint);
        fillPaint.setPathEffect(cornerEffect);
        // 绘制气泡的圆角正方形
        canvas.drawRect(contentRect, fillPaint);

        super.onDraw(canvas);
    }

    /**
     * Replaces the content with rootView; null just empties the bubble. If either child dimension
     * is WRAP_CONTENT, the child is measured unconstrained and the bubble's own params are set to
     * that size plus padding, e.g. a 100x40 child with 10px padding all round gives a 120x60
     * bubble. Params fixed in both dimensions leave the bubble's size unchanged.
     */
    public void setRootViewManual(View rootView) {
        removeAllViews();
        if (rootView != null) {
            addView(rootView);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // 自动测量根节点的大小
            if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.height ||
                    ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.width) {
                layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                rootView.measure(0, 0);
                layoutParams.width = rootView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
                layoutParams.height = rootView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                setLayoutParams(layoutParams);
            }
        }
    }

    public void setRootViewManual(ViewInflater rootViewInflater) {
        if (rootViewInflater != null) {
            setRootViewManual(rootViewInflater.createView(getContext()));
        }
    }

    @Nullable
    public View getRootViewManual() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Rotating by 0, 90, 180 or 270 degrees turns the tip outward on the chosen side; the
     * translation then puts the tip ARROW_HEIGHT beyond the padding edge so the base lies on
     * contentRect's edge, and the other coordinate comes from getArrowPosition.
     */
    private Matrix arrowMatrix(float width, float height) {
        Matrix matrix = new Matrix();
        matrix.reset();
        float x = 0;
        float y = 0;
        switch (arrowOrientation) {
            case LEFT:
                x = getPaddingLeft() - ARROW_HEIGHT;
                y = getArrowPosition(arrowOrientation);
                break;
            case TOP:
                x = getArrowPosition(arrowOrientation);
                y = getPaddingTop() - ARROW_HEIGHT;
                matrix.postRotate(90);
                break;
            case RIGHT:
                x = width - getPaddingRight() + ARROW_HEIGHT;
                y = getArrowPosition(arrowOrientation);
                matrix.postRotate(180);
                break;
            case BOTTOM:
                x = getArrowPosition(arrowOrientation);
                y = height - getPaddingBottom() + ARROW_HEIGHT;
                matrix.postRotate(270);
                break;
        }
        matrix.postTranslate(x, y);
        return matrix;
    }

    /**
     * Returns the arrow centre along the side, in pixels from the top or left. start and end are
     * the least distances from each end, padding plus half the arrow width plus the corner radius,
     * keeping the arrow clear of the rounded corners. It reads the measured size, so it is
     * meaningful only after measurement; a null orientation gives 0.
     */
    public float getArrowPosition(BubbleArrowOrientation orientation) {
        if (orientation == null) {
            return 0;
        }
        int roundRange = 0;
        int start = 0;
        int end = 0;
        switch (orientation) {
            case TOP:
                roundRange = getMeasuredWidth();
                start = (int) (getPaddingLeft() + ARROW_WIDTH / 2 + cornerRadius);
                end = (int) (getPaddingRight() + ARROW_WIDTH / 2 + cornerRadius);
                break;
            case BOTTOM:
                roundRange = getMeasuredWidth();
                start = (int) (getPaddingLeft() + ARROW_WIDTH / 2 + cornerRadius);
                end = (int) (getPaddingRight() + ARROW_WIDTH / 2 + cornerRadius);
                break;
            case LEFT:
                roundRange = getMeasuredHeight();
                start = (int) (getPaddingTop() + ARROW_WIDTH / 2 + cornerRadius);
                end = (int) (getPaddingBottom() + ARROW_WIDTH / 2 + cornerRadius);
                break;
            case RIGHT:
                roundRange = getMeasuredHeight();
                start = (int) (getPaddingTop() + ARROW_WIDTH / 2 + cornerRadius);
                end = (int) (getPaddingBottom() + ARROW_WIDTH / 2 + cornerRadius);
                break;
        }
        boolean isPercent = BubbleFlags.isPercent(flags);
        boolean isFromEnd = BubbleFlags.isFromEnd(flags);
        int offset = BubbleFlags.getOffset(flags);
        int result;
        // Example with a 100px side and start = end = 10: percent and from end with offset 5 gives
        // 15; percent alone with offset 25 gives 10 + 20 = 30; neither flag with offset 25 gives
        // 100 - 20 - 10 = 70; from end alone with offset 5 gives 85. The result is then clamped to
        // 0..side length.
        if (isPercent) { // 从起点内边距开始计算
            if (isFromEnd) { // 固定距离
                result = offset + start;
            } else { // 去掉两端内边距后，按比例
                result = (int) (1.0f * offset * (roundRange - start - end) / 100) + start;
            }
        } else { // 从终点内边距开始计算
            if (isFromEnd) { // 固定距离
                result = roundRange - offset - end;
            } else { // 去掉两端内边距后，按比例
                result = roundRange - (int) (1.0f * offset * (roundRange - start - end) / 100) - end;
            }
        }
        return Math.max(0, Math.min(result, roundRange));
    }

    public BubbleArrowOrientation getArrowOrientation() {
        return arrowOrientation;
    }

    public enum BubbleArrowOrientation {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM
    }

    /**
     * Packs the arrow position settings into one int: offset in the low 16 bits, the from-end flag
     * at bit 16 and the percent flag at bit 24. offset must lie in 0..0xFFFF, since larger or
     * negative values overlap the flag bits; pack(true, false, 30) stores 30 with only bit 24 set.
     */
    public static class BubbleFlags {
        public static int pack(boolean isPercent, boolean isFromEnd, int offset) {
            int flags = offset;
            flags |= isFromEnd ? 0x0001_0000 : 0;
            flags |= isPercent ? 0x0100_0000 : 0;
            return flags;
        }

        public static int getOffset(int flags) {
            return flags & 0x0000_ffff;
        }

        public static boolean isPercent(int flags) {
            return ((flags >> 24) & 1) == 1;
        }

        public static boolean isFromEnd(int flags) {
            return ((flags >> 16) & 1) == 1;
        }
    }
}
