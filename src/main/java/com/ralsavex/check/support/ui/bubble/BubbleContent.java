/*
 * Draws a white speech bubble: a rounded rectangle inside the padding plus a triangular arrow that
 * sticks out of one side into the padding area, with a blurred shadow drawn around the arrow. The
 * side is set by arrowOrientation and the position along that side by packed arrowFlags;
 * getArrowOffset turns the flags into a pixel offset, createArrowMatrix rotates and moves the
 * shared triangle there, and onDraw paints it each frame. setRootViewManual swaps the single
 * content child and, for wrap-content children, sizes the bubble to the child plus padding.
 */
package com.ralsavex.check.support.ui.bubble;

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

import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.bubble.layout.ViewInflater;
import com.ralsavex.util.device.AppUtils;

/**
 * 气泡<br>
 */
public class BubbleContent extends LinearLayout {
    /**
     * Length of the triangle's base.
     */
    public static final int ARROW_WIDTH = AppUtils.getDimensionProvider().dp2px(12F);
    /**
     * Distance from the triangle's tip to its base.
     */
    public static final int ARROW_HEIGHT = AppUtils.getDimensionProvider().dp2px(5F);

    public enum BubbleArrowOrientation {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM
    }

    public static class ArrowFlags {
        /**
         * Bit 24 holds fromStart and bit 16 holds inPixels. The offset must fit in 0..65535; larger
         * or negative values spill into the flag bits. For example, pack(true, false, 50) =
         * 0x01000032.
         */
        public static int pack(boolean fromStart, boolean inPixels, int offset) {
            return (fromStart ? 1 : 0) << 24 |
                    (inPixels ? 1 : 0) << 16 |
                    offset;
        }

        /**
         * Bit 24 set means the offset is measured from the top or left edge instead of the bottom
         * or right.
         */
        public static boolean isAlignedStart(int flags) {
            return (flags >> 24 & 1) == 1;
        }

        /**
         * Whether the low 16 bits are pixels rather than a percentage; getArrowOffset then uses
         * them as raw pixels.
         */
        public static boolean isPixelOffset(int flags) {
            return (flags >> 16 & 1) == 1;
        }

        /**
         * Low 16 bits: a pixel distance or a percentage, depending on bit 16.
         */
        public static int getOffsetValue(int flags) {
            return flags & 0xFFFF;
        }
    }

    private static float shadowRadius = AppUtils.getDimensionProvider().dp2px(5F);
    private static int arrowOffsetDp = AppUtils.getDimensionProvider().dp2px(21F);
    private static float cornerRadius = AppUtils.getDimensionProvider().dp2px(5F);
    private static int shadowColor = Color.parseColor("#33000000");

    // 第24位：从start算起；第16位：低16位为像素值，否则为百分比；低16位：偏移值
    private int arrowFlags = ArrowFlags.pack(false, false, 50);
    private BubbleArrowOrientation arrowOrientation = BubbleArrowOrientation.LEFT;
    private Path bubblePath = new Path();
    private Path arrowPath = new Path();
    private Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    private Paint shadowPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * Rounds the rectangle's corners; the arrow is drawn without it so its tip stays sharp.
     */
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

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.support_bubble_shadow);

        // 三角形
        arrowPath.moveTo(0, 0);
        // Tip at the origin and base at x = ARROW_HEIGHT, so the unrotated triangle points left;
        // createArrowMatrix rotates it for the other sides.
        arrowPath.lineTo(ARROW_HEIGHT, -ARROW_WIDTH * 0.5F);
        arrowPath.lineTo(ARROW_HEIGHT, ARROW_WIDTH * 0.5F);
        arrowPath.close();
        // 填充
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        // Software rendering lets the shadow paint's blur mask filter take effect.
        setLayerType(LAYER_TYPE_SOFTWARE, fillPaint);
        // 阴影
        shadowPaint.setColor(shadowColor);
        shadowPaint.setAntiAlias(true);
        // OUTER blur paints only outside the shape, giving a soft halo around it.
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = canvas.getWidth();
        final float height = canvas.getHeight();

        // The bubble body is the area inside the padding; the padding leaves room for the arrow
        // and shadow.
        contentRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());

        bubblePath.rewind();
        bubblePath.addPath(arrowPath, createArrowMatrix(width, height));

        // 阴影
        shadowPaint.setPathEffect(null);
        // Shadow first so the fill is drawn over it; only the arrow path is drawn with the shadow
        // paint.
        canvas.drawPath(bubblePath, shadowPaint);

        // 填充部分
        fillPaint.setPathEffect(null);
        canvas.drawPath(bubblePath, fillPaint);
        fillPaint.setPathEffect(cornerEffect);
        canvas.drawRect(contentRect, fillPaint);

        // Children and background-drawn content come after the custom painting.
        super.onDraw(canvas);
    }

    public void setRootViewManual(View rootView) {
        removeAllViews();
        if (rootView != null) {
            addView(rootView);

            ViewGroup.LayoutParams vl = rootView.getLayoutParams();
            // addView gives a child default layout params if it had none, so vl is set here.
            if (LayoutParams.WRAP_CONTENT == vl.height || LayoutParams.WRAP_CONTENT == vl.width) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // Spec 0 is UNSPECIFIED, so the child reports its natural size, which then becomes
                // the bubble's size plus padding.
                rootView.measure(0, 0);
                layoutParams.width = rootView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
                layoutParams.height = rootView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                setLayoutParams(layoutParams);
            }
        }
    }

    public void setRootViewManual(ViewInflater rootViewInflater) {
        if (rootViewInflater == null) {
            return;
        }
        setRootViewManual(rootViewInflater.createView(getContext()));
    }

    @Nullable
    public View getRootViewManual() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Rotates the left-pointing triangle by 90, 180 or 270 degrees to point up, right or down,
     * then moves the tip ARROW_HEIGHT beyond the padded edge so the base lies on the rectangle
     * edge; the padding on that side must be at least ARROW_HEIGHT or the tip falls outside the
     * view.
     */
    private Matrix createArrowMatrix(float width, float height) {
        Matrix matrix = new Matrix();
        matrix.reset();

        float offsetX = 0f;
        float offsetY = 0f;
        switch (arrowOrientation) {
            case TOP:
                // 水平方向按偏移量定位，最上边减去箭头的长度
                offsetX = getArrowOffset(arrowOrientation);
                offsetY = getPaddingTop() - ARROW_HEIGHT;
                matrix.postRotate(90);
                break;
            case RIGHT:
                // 最右边加上箭头的长度
                offsetX = width - getPaddingRight() + ARROW_HEIGHT;
                offsetY = getArrowOffset(arrowOrientation);
                matrix.postRotate(180);
                break;
            case BOTTOM:
                // 水平方向按偏移量定位
                offsetX = getArrowOffset(arrowOrientation);
                // 最下边加上箭头的长度
                offsetY = height - getPaddingBottom() + ARROW_HEIGHT;
                matrix.postRotate(270);
                break;
            case LEFT:
                // 最左边减去箭头的长度
                offsetX = getPaddingLeft() - ARROW_HEIGHT;
                offsetY = getArrowOffset(arrowOrientation);
                break;
        }

        matrix.postTranslate(offsetX, offsetY);
        return matrix;
    }

    /**
     * 按比例取得三角形偏移<br>
     *
     * @param orientation 三角形方向
     * @return 偏移量
     */
    public float getArrowOffset(BubbleArrowOrientation orientation) {
        // Uses measured size, so before measurement the total is 0 and the result is clamped to 0.
        if (orientation == null) {
            return 0F;
        }
        int total = 0;
        int startMargin = 0;
        int endMargin = 0;
        switch (orientation) {
            case LEFT:
            case RIGHT:
                // 水平
                total = getMeasuredHeight();
                // Margins keep the arrow's base clear of the rounded corners: padding plus half
                // the arrow width plus the corner radius.
                startMargin = (int) (getPaddingTop() + ARROW_WIDTH / 2 + cornerRadius);
                endMargin = (int) (getPaddingBottom() + ARROW_WIDTH / 2 + cornerRadius);
                break;
            case TOP:
            case BOTTOM:
                // 垂直
                total = getMeasuredWidth();
                startMargin = (int) (getPaddingLeft() + ARROW_WIDTH / 2 + cornerRadius);
                endMargin = (int) (getPaddingRight() + ARROW_WIDTH / 2 + cornerRadius);
                break;
        }

        boolean start = ArrowFlags.isAlignedStart(arrowFlags);
        boolean inPixels = ArrowFlags.isPixelOffset(arrowFlags);
        int percent = ArrowFlags.getOffsetValue(arrowFlags);

        // Percentage of the usable span. With total 200, margins 30 and 50 percent: dist = 50 *
        // 140 / 100 = 70, and from the end the offset is 200 - 70 - 30 = 100; a 20 px offset from
        // the start gives 20 + 30 = 50.
        int dist = (int) (1.0F * percent * (total - startMargin - endMargin) / 100F);
        int offset = start ? (inPixels ? (percent + startMargin) : (dist + startMargin)) : (inPixels ? (total - percent - endMargin) : (total - dist - endMargin));

        // 不要超出
        offset = Math.min(offset, total);
        offset = Math.max(0, offset);

        return offset;
    }

    /**
     * 设置指示方向<br>
     *
     * @param orientation 方向
     * @param pack        由{@link ArrowFlags#pack(boolean, boolean, int)}生成：第24位表示从start算起，第16位表示偏移值为像素而非百分比，低16位为偏移值
     */
    public void setArrow(BubbleArrowOrientation orientation, int pack) {
        // No invalidate here; the new position shows on the next draw.
        arrowOrientation = orientation;
        arrowFlags = pack;
    }

    @SuppressWarnings("unused")
    public BubbleArrowOrientation getArrowOrientation() {
        return arrowOrientation;
    }
}
