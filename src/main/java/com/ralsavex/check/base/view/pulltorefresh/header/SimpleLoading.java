/*
 * Draws a loading indicator made of one large center ball and two smaller side balls on a
 * horizontal line. While a side ball is close to the center, a curved bridge joins them, the side
 * ball is recolored and the center ball swells. The status picks the formula that turns
 * leftMoveDistance and rightMoveDistance into ball positions. Callers set the offsets directly in
 * the pull state, or call setStatus, which starts Animation subclasses that write the offsets and
 * invalidate. Each animation's end listener moves to the next status while running is true, giving
 * a 2 → 3 → 4 → 3 loop, and setRunnable(false) halts it.
 */
package com.ralsavex.check.base.view.pulltorefresh.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import com.ralsavex.check.base.R;
import com.ralsavex.util.device.AppUtils;

public class SimpleLoading extends View {
    /**
     * The initial values here are replaced in init by styled attributes that use the same
     * defaults.
     */
    private int moveDuration = 1200;
    private float maxDistance = 60;
    /**
     * The center ball grows by up to this fraction when a side ball sits on it, and measureHeight
     * reserves room for that growth.
     */
    private float bulgeFactor = 0.3f;
    /**
     * Upper bound for the bridge handle scale in drawBridge, before the anchor gap can lower it
     * further.
     */
    private float stretchFactor = 2;
    /**
     * Sets how strongly the bridge neck narrows; see the d calculation in drawBridge.
     */
    private float curveFactor = 0.7f;
    /**
     * Center-to-center distance past which no bridge is drawn, the center ball does not bulge and
     * the side ball takes the full side color.
     */
    private float breakDistance;
    private float bigRadius;
    private float smallRadius;
    private Paint sidePaint;
    private Paint centerPaint;
    private Paint bridgePaint;
    private Path path;
    private CircleState rightBall;
    private CircleState leftBall;
    private CircleState centerBall;
    private Animation animation;
    public static int LEFT = 1;
    public static int RIGHT = 2;
    private int status = 1;// 0,无状态;1,下拉状态;2,预加载状态;3,右移加载状态;4,左移加载状态
    public static final float DEFAULT_BIG_RADIUS = AppUtils.getDimensionProvider().dp2px(5);
    public static final float DEFAULT_SMALL_RADIUS = AppUtils.getDimensionProvider().dp2px(4);

    /**
     * Pixel offsets fed into the status formulas in onDraw; both the animations and the public
     * setters write them.
     */
    float rightMoveDistance;
    float leftMoveDistance;
    /**
     * Checked by each animation end listener; while false, the status loop does not continue.
     */
    boolean running = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {//使用了wrap_content
            // wrap_content case: the center ball's largest diameter plus padding. For example,
            // bigRadius 10 px and bulgeFactor 0.3 give 2 × 10 × 1.3 + 0.5 = 26.5, truncated to 26.
            // Every mode other than EXACTLY, AT_MOST included, takes this computed size.
            result = (int) (2 * bigRadius * (1 + bulgeFactor) + 0.5f) + getPaddingTop() + getPaddingBottom();
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {//明确指定了
            result = size;
        } else {//使用了wrap_content
            // In states 3 and 4 the side balls reach 2 × maxDistance on either side of the center,
            // hence 4 × maxDistance plus one small diameter. For example, 60 px with an 8 px
            // radius gives 240 + 16 = 256, plus padding.
            result = (int) (getPaddingLeft() + maxDistance * 4 + smallRadius * 2 + getPaddingRight());
        }
        return result;
    }

    public SimpleLoading(Context context) {
        this(context, null);
    }

    public SimpleLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RefreshLoading);
        // Attributes missing from XML fall back to the defaults given here. getDimension returns
        // pixels and hands back a default unchanged, so 60 means 60 px.
        moveDuration = a.getInt(R.styleable.RefreshLoading_moveDuration, 1200);
        maxDistance = a.getDimension(R.styleable.RefreshLoading_maxDistance, 60);
        // Must be read after maxDistance because its default is derived from it: 60 px gives 40
        // px.
        breakDistance = a.getDimension(R.styleable.RefreshLoading_breakDistance, maxDistance / 3 * 2);
        bigRadius = a.getDimension(R.styleable.RefreshLoading_bigRadius, DEFAULT_BIG_RADIUS);
        smallRadius = a.getDimension(R.styleable.RefreshLoading_smallRadius, DEFAULT_SMALL_RADIUS);
        a.recycle();

        // Both side balls share sidePaint; updateSideColor rewrites its color before each one is
        // drawn.
        sidePaint = new Paint();
        sidePaint.setColor(ContextCompat.getColor(getContext(), R.color.loading_side));
        sidePaint.setAntiAlias(true);
        sidePaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint();
        centerPaint.setColor(ContextCompat.getColor(getContext(), R.color.loading_center));
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);

        bridgePaint = new Paint();
        bridgePaint.setAntiAlias(true);

        // These objects are reused across frames: onDraw replaces the side balls' point arrays,
        // and prepare fills the center's array in place.
        rightBall = new CircleState();
        leftBall = new CircleState();
        centerBall = new CircleState();

        path = new Path();
    }


    /**
     * Sets sidePaint's color from the ball's distance to the center: pure side color past
     * breakDistance, pure center color inside startBreakDistance, and a blend in between. For
     * example, bigRadius 10, smallRadius 8 and breakDistance 40 give a startBreakDistance of 26. A
     * ball 33 px away then gets fraction (33 − 26) / 14 = 0.5.
     */
    private void updateSideColor(CircleState circle) {
        int sideColor = ContextCompat.getColor(getContext(), R.color.loading_side);
        int centerColor = ContextCompat.getColor(getContext(), R.color.loading_center);

        float startBreakDistance = bigRadius + 2 * smallRadius;//小球中心与圆心的距离小于该值时，完全使用中心颜色
        float positionFromBreak = distance(circle.points, centerBall.points);
        if (positionFromBreak > breakDistance) {
            sidePaint.setColor(sideColor);
        } else if (positionFromBreak < startBreakDistance) {
            sidePaint.setColor(centerColor);
        } else {
            float fraction = (positionFromBreak - startBreakDistance) / (breakDistance - startBreakDistance);
            sidePaint.setColor(blendColor(centerColor, sideColor, fraction));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // prepare runs first so the center follows the current size. Each case draws the bridges
        // before the side balls, so the balls cover the bridge ends, and finishes by drawing the
        // center ball once per side. Both passes use centerPaint, so the larger of the two bulges
        // is what shows.
        prepare();
        // A status outside 0 to 4 matches no case, and the view stays blank.
        switch (status) {
            case 0:
                Log.d("load", "NO_STATUS:" + leftMoveDistance);
                canvas.drawCircle(centerBall.points[0], centerBall.points[1], smallRadius, sidePaint);
                canvas.drawCircle(centerBall.points[0], centerBall.points[1], smallRadius, sidePaint);
                canvas.drawCircle(centerBall.points[0], centerBall.points[1], bigRadius, centerPaint);
                break;
            case 1:
                Log.d("load", "PULL:" + leftMoveDistance);
                // Pull: both balls start at the center and move outward by the offsets set from
                // outside.
                leftBall.points = new float[]{centerBall.points[0] - leftMoveDistance, centerBall.points[1]};
                leftBall.radius = smallRadius;
                drawBridge(canvas, leftBall, centerBall, curveFactor, stretchFactor, breakDistance);
                rightBall.points = new float[]{centerBall.points[0] + rightMoveDistance, centerBall.points[1]};
                rightBall.radius = smallRadius;
                drawBridge(canvas, rightBall, centerBall, curveFactor, stretchFactor, breakDistance);
                updateSideColor(leftBall);
                canvas.drawCircle(centerBall.points[0] - leftMoveDistance, centerBall.points[1], smallRadius, sidePaint);
                updateSideColor(rightBall);
                canvas.drawCircle(centerBall.points[0] + rightMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);

                drawBallConnector(canvas, leftBall, centerBall, breakDistance);
                drawBallConnector(canvas, rightBall, centerBall, breakDistance);
                break;
            case 2:
                Log.d("load", "PRE_LOAD:" + leftMoveDistance);
                // Pre-load: the balls start maxDistance on either side. PullMoveAnimation drives
                // left from 0 to max and right from 0 to 2 × max. That ends with left at −2 × max
                // and right at −max from the center, which are exactly the status 3 positions at
                // zero offset.
                leftBall.points = new float[]{centerBall.points[0] - maxDistance - leftMoveDistance, centerBall.points[1]};
                leftBall.radius = smallRadius;
                drawBridge(canvas, leftBall, centerBall, curveFactor, stretchFactor, breakDistance);
                rightBall.points = new float[]{centerBall.points[0] + maxDistance - rightMoveDistance, centerBall.points[1]};
                rightBall.radius = smallRadius;
                drawBridge(canvas, rightBall, centerBall, curveFactor, stretchFactor, breakDistance);
                updateSideColor(leftBall);
                canvas.drawCircle(centerBall.points[0] - maxDistance - leftMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);
                updateSideColor(rightBall);
                canvas.drawCircle(centerBall.points[0] + maxDistance - rightMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);
                drawBallConnector(canvas, leftBall, centerBall, breakDistance);
                drawBallConnector(canvas, rightBall, centerBall, breakDistance);
                break;
            case 3:
                Log.d("load", "LOADING_RIGHT:" + leftMoveDistance);
                // Loading right: both offsets sweep from 0 to 3 × max. Left moves from −2max to
                // +max and right from −max to +2max, which are the starting positions of status 4.
                leftBall.points = new float[]{centerBall.points[0] - 2 * maxDistance + leftMoveDistance, centerBall.points[1]};
                leftBall.radius = smallRadius;
                drawBridge(canvas, leftBall, centerBall, curveFactor, stretchFactor, breakDistance);
                rightBall.points = new float[]{centerBall.points[0] - maxDistance + rightMoveDistance, centerBall.points[1]};
                rightBall.radius = smallRadius;
                drawBridge(canvas, rightBall, centerBall, curveFactor, stretchFactor, breakDistance);
                updateSideColor(leftBall);
                canvas.drawCircle(centerBall.points[0] - 2 * maxDistance + leftMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);
                updateSideColor(rightBall);
                canvas.drawCircle(centerBall.points[0] - maxDistance + rightMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);
                drawBallConnector(canvas, leftBall, centerBall, breakDistance);
                drawBallConnector(canvas, rightBall, centerBall, breakDistance);
                break;
            case 4:
                Log.d("load", "LOADING_LEFT:" + leftMoveDistance);
                // Loading left: the mirror sweep moves left from +max to −2max and right from
                // +2max to −max, which are the starting positions of status 3.
                leftBall.points = new float[]{centerBall.points[0] + maxDistance - leftMoveDistance, centerBall.points[1]};
                leftBall.radius = smallRadius;
                drawBridge(canvas, leftBall, centerBall, curveFactor, stretchFactor, breakDistance);
                rightBall.points = new float[]{centerBall.points[0] + 2 * maxDistance - rightMoveDistance, centerBall.points[1]};
                rightBall.radius = smallRadius;
                drawBridge(canvas, rightBall, centerBall, curveFactor, stretchFactor, breakDistance);
                updateSideColor(leftBall);
                canvas.drawCircle(centerBall.points[0] + maxDistance - leftMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);
                updateSideColor(rightBall);
                canvas.drawCircle(centerBall.points[0] + 2 * maxDistance - rightMoveDistance,
                        centerBall.points[1], smallRadius, sidePaint);
                drawBallConnector(canvas, leftBall, centerBall, breakDistance);
                drawBallConnector(canvas, rightBall, centerBall, breakDistance);
                break;
        }


    }

    /**
     * Fills a bridge between two circles using two anchor points on each circle. Cubic curves join
     * the anchors along the outer sides, and straight lines cross each circle. The rectangles only
     * re-derive each circle's center and radius.
     */
    private void drawBridge(Canvas canvas, CircleState circle1, CircleState circle2, float curveFactor, float stretchFactor, float breakDistance) {
        RectF oval1 = new RectF();
        oval1.left = circle1.points[0] - circle1.radius;
        oval1.top = circle1.points[1] - circle1.radius;
        oval1.right = oval1.left + circle1.radius * 2;
        oval1.bottom = oval1.top + circle1.radius * 2;
        RectF oval2 = new RectF();
        oval2.left = circle2.points[0] - circle2.radius;
        oval2.top = circle2.points[1] - circle2.radius;
        oval2.right = oval2.left + circle2.radius * 2;
        oval2.bottom = oval2.top + circle2.radius * 2;
        float[] o1 = new float[]{oval1.centerX(), oval1.centerY()};
        float[] o2 = new float[]{oval2.centerX(), oval2.centerY()};

        float distance = distance(o1, o2);
        float r1 = oval1.width() / 2;
        float r2 = oval2.width() / 2;
        // Exits early for a zero radius, for centers past breakDistance, or when one circle lies
        // wholly inside the other. The last check also keeps (r1 − r2) / distance within [-1, 1]
        // for the acos below, and it rules out a zero distance.
        if (r1 == 0 || r2 == 0) {
            return;
        }
        if (distance > breakDistance) {
            return;
        }
        if (distance <= (Math.abs(r1 - r2))) {
            return;
        }
        float originalRatio1, originalRatio2;
        // When the circles overlap, the law of cosines gives each circle's half-angle to the
        // intersection points. For example, r1 = r2 = 10 at distance 10 gives acos(0.5) ≈ 1.047
        // rad. When the circles are apart, both angles are 0.
        if (distance < (r1 + r2)) {
            originalRatio1 = (float) Math.acos((r1 * r1 + distance * distance - r2 * r2) / (2 * r1 * distance));
            originalRatio2 = (float) Math.acos((r2 * r2 + distance * distance - r1 * r1) / (2 * r2 * distance));
        } else {
            originalRatio1 = originalRatio2 = 0;
        }
        float offsetX = o2[0] - o1[0];
        float offsetY = o2[1] - o1[1];
        float maxGap = bigRadius + smallRadius;
        float distanceForGap = distance;
        float disBreakDistance = breakDistance;

        float d = 1;
        // d is 1 until the circles just touch, then falls linearly to 1 - curveFactor at
        // breakDistance. For example, curveFactor 0.7 gives d = 0.3 there. This branch runs only
        // when breakDistance > maxGap, so the divisor is never zero.
        if (distanceForGap > maxGap) {
            d = 1.0f - curveFactor * (distanceForGap - maxGap) / (disBreakDistance - maxGap);
        }

        // angle1 points from circle1 to circle2, and angle2 is the outer-tangent angle, so both
        // circles' tangent points lie at angle1 ± angle2. With d = 1 the anchors sit on those
        // tangent points. A smaller d pulls circle1's anchors toward its overlap angle and
        // circle2's toward the side facing circle1, which narrows the neck.
        float angle1 = (float) Math.atan2(offsetY, offsetX);
        float angle2 = (float) Math.acos((r1 - r2) / distance);
        float angle1Ori = angle1 + originalRatio1 + d * (angle2 - originalRatio1);
        float angle1Ori2 = angle1 - originalRatio1 - d * (angle2 - originalRatio1);
        float angle2Ori = (float) (angle1 + Math.PI - originalRatio2 - (Math.PI - originalRatio2 - angle2) * d);
        float angle2Ori2 = (float) (angle1 - Math.PI + originalRatio2 + (Math.PI - originalRatio2 - angle2) * d);

        // polarPoint returns offsets from the origin, so the circle centers are added next.
        float[] p1a = polarPoint(angle1Ori, r1);
        float[] p1b = polarPoint(angle1Ori2, r1);
        float[] p2a = polarPoint(angle2Ori, r2);
        float[] p2b = polarPoint(angle2Ori2, r2);


        p1a[0] += o1[0];
        p1a[1] += o1[1];
        p1b[0] += o1[0];
        p1b[1] += o1[1];
        p2a[0] += o2[0];
        p2a[1] += o2[1];
        p2b[0] += o2[0];
        p2b[1] += o2[1];

        // distanceMin shrinks the handles when the centers are close: with r1 + r2 = 18, a
        // distance of 4.5 gives 0.5, and from 9 upward it is 1. distanceFinal caps d ×
        // stretchFactor by the gap between the anchors relative to r1 + r2.
        float distanceMin = Math.min(1, 2 * distance / (r1 + r2));
        float distanceFinal = Math.min(d * stretchFactor, length(new float[]{p1a[0] - p2a[0], p1a[1] - p2a[1]}) / (r1 + r2));

        float scale = distanceFinal * distanceMin;

        float r1Scaled = r1 * scale;
        float r2Scaled = r2 * scale;

        // Each handle is turned ±90° from its anchor angle, so it lies along the circle's tangent
        // and the curves leave the circles smoothly.
        float[] handle1a = polarPoint(angle1Ori - (float) Math.PI / 2, r1Scaled);
        float[] handle2a = polarPoint(angle2Ori + (float) Math.PI / 2, r2Scaled);
        float[] handle2b = polarPoint(angle2Ori2 - (float) Math.PI / 2, r2Scaled);
        float[] handle1b = polarPoint(angle1Ori2 + (float) Math.PI / 2, r1Scaled);


        // path is shared, so it is reset for each bridge.
        path.reset();
        path.moveTo(p1a[0], p1a[1]);
        path.cubicTo(p1a[0] + handle1a[0], p1a[1] + handle1a[1],
                p2a[0] + handle2a[0], p2a[1] + handle2a[1],
                p2a[0], p2a[1]);
        path.lineTo(p2b[0], p2b[1]);
        path.cubicTo(p2b[0] + handle2b[0], p2b[1] + handle2b[1],
                p1b[0] + handle1b[0], p1b[1] + handle1b[1],
                p1b[0], p1b[1]);
        path.lineTo(p1a[0], p1a[1]);
        path.close();

        // bridgePaint takes the center color on every call, so the bridge matches the center ball.
        bridgePaint.setColor(ContextCompat.getColor(getContext(), R.color.loading_center));

        canvas.drawPath(path, bridgePaint);

    }

    /**
     * Draws the center ball, not circle1, at circle2's radius. The ball swells by up to
     * bulgeFactor as circle1 comes in from stretchDistance. For example, bulgeFactor 0.3 with
     * circle1 20 px away and stretchDistance 40 gives fraction 0.5 and a radius × 1.15; at
     * distance 0 it is × 1.3.
     */
    private void drawBallConnector(Canvas canvas, CircleState circle1, CircleState circle2, float stretchDistance) {
        float distanceReal = Math.abs(distance(circle1.points, circle2.points));
        float radius = circle2.radius;
        if (distanceReal > stretchDistance) {
            canvas.drawCircle(centerBall.points[0], centerBall.points[1], radius, centerPaint);
        } else {
            float fraction = distanceReal / stretchDistance;
            float base = 1;
            float addition = bulgeFactor * (1 - fraction);
            canvas.drawCircle(centerBall.points[0], centerBall.points[1], radius * (base + addition), centerPaint);
        }


    }

    /**
     * Stores the status that onDraw reads and starts its motion: 1 zeroes the offsets, 2 to 4
     * start animations, and 0 or any other value only changes what onDraw draws.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case 1:// 0,无状态;1.下拉状态;2,预加载状态;3,右移加载状态;4,左移加载状态;
                leftMoveDistance = rightMoveDistance = 0;
                break;
            case 2:
                startRebound();
                break;
            case 3:
                startLoadingRight();
                break;
            case 4:
                startLoadingLeft();
                break;
            default:
                break;
        }
    }

    /**
     * The end listeners read running, so any animation that finishes while it is false does not
     * chain to the next status.
     */
    public void setRunnable(boolean isRunnable) {
        running = isRunnable;
        if (!isRunnable) {
            clearAnimation();
        }
    }

    /**
     * Integer division puts the center on a whole pixel: a width of 257 gives 128.
     */
    public void prepare() {
        centerBall.points[0] = getWidth() / 2;
        centerBall.points[1] = getHeight() / 2;
        centerBall.radius = bigRadius;
    }

    /**
     * Repaints only when the value changes, so repeated equal values cause no redraw.
     */
    public void setLeftMoveDistance(float move) {
        if (leftMoveDistance != move) {
            leftMoveDistance = move;
            invalidate();
        }
    }

    public void setRightMoveDistance(float move) {
        if (rightMoveDistance != move) {
            rightMoveDistance = move;
            invalidate();
        }
    }

    private float distance(float[] point1, float[] point2) {
        float xd = point1[0] - point2[0];
        float yd = point1[1] - point2[1];
        return (float) Math.sqrt(xd * xd + yd * yd);
    }

    /**
     * Returns the point at the given angle in radians and distance from the origin; callers add
     * the circle center.
     */
    private float[] polarPoint(float angle, float radius) {
        return new float[]{(float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle))};
    }

    private float length(float[] vector) {
        return (float) Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1]);
    }

    /**
     * points holds x at index 0 and y at index 1.
     */
    private class CircleState {
        float radius;
        float[] points;

        public CircleState() {
            points = new float[2];
        }
    }

    /**
     * Construction zeroes rightMoveDistance at once, before the animation runs. Each frame then
     * sets it to 3 × maxDistance × the interpolated time; for example, 0.5 with 60 px gives 90.
     * Only the fields change, not the Transformation, so the view itself does not move.
     */
    private class RightMoveAnimation extends Animation {

        public RightMoveAnimation() {
            rightMoveDistance = 0;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            rightMoveDistance = interpolatedTime * maxDistance * 3;
            invalidate();
        }
    }

    /**
     * The same sweep as RightMoveAnimation, applied to leftMoveDistance.
     */
    private class LeftMoveAnimation extends Animation {

        public LeftMoveAnimation() {
            leftMoveDistance = 0;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            leftMoveDistance = interpolatedTime * maxDistance * 3;
            invalidate();
        }
    }

    /**
     * Moves left from 0 to max and right from 0 to 2 × max over moveDuration. Nothing is reset at
     * construction; the offsets start from the 0 of the first frame.
     */
    private class PullMoveAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            leftMoveDistance = interpolatedTime * maxDistance;
            rightMoveDistance = interpolatedTime * maxDistance * 2;
            invalidate();
        }
    }


    /**
     * Runs status 2 once. At its end it moves to status 3, or zeroes the offsets when stopped.
     */
    private void startRebound() {
        animation = new PullMoveAnimation();
        animation.setDuration(moveDuration);
        animation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                //先反弹，再右移

                if (running) {
                    setStatus(3);
                    startLoadingRight();
                } else {
                    leftMoveDistance = rightMoveDistance = 0;
                }
            }
        });
        startAnimation(animation);
    }

    /**
     * Empty listener, so the anonymous listeners only need to override onAnimationEnd.
     */
    abstract class AnimationEndAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Both sweeps share the set's AccelerateDecelerateInterpolator. The left sweep starts 200 ms
     * later, so the right ball leads. The animation field ends up holding the RightMoveAnimation.
     * At the end the set chains to status 4 while running, and otherwise zeroes the offsets.
     */
    final void startLoadingRight() {
        AnimationSet set=new AnimationSet(true);
        animation = new LeftMoveAnimation();
        animation.setDuration(moveDuration);
        animation.setStartOffset(200);//设置AnimationSet的第一个Animation的延迟/间隔时间
        set.addAnimation(animation);
        animation = new RightMoveAnimation();
        animation.setDuration(moveDuration);
        set.addAnimation(animation);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    setStatus(4);
                } else {
                    leftMoveDistance = rightMoveDistance = 0;
                }
            }
        });
        startAnimation(set);
    }

    /**
     * Mirror of startLoadingRight, with the right sweep delayed 200 ms instead; its end chains
     * back to status 3 while running.
     */
    private void startLoadingLeft() {
        AnimationSet set=new AnimationSet(true);
        animation = new LeftMoveAnimation();
        animation.setDuration(moveDuration);
        set.addAnimation(animation);
        animation = new RightMoveAnimation();
        animation.setDuration(moveDuration);
        animation.setStartOffset(200);//设置AnimationSet的第二个Animation的延迟/间隔时间
        set.addAnimation(animation);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    setStatus(3);
                }
            }
        });
        startAnimation(set);
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    /**
     * Mixes the two colors linearly per ARGB channel: ratio 0 gives color1 and ratio 1 gives
     * color2. For example, a channel going from 0 to 255 at ratio 0.5 adds (int) 127.5 = 127,
     * since the cast truncates toward zero.
     */
    private int blendColor(int color1, int color2, float ratio) {
        int a = (color1 >> 24) & 0xff;
        int r = (color1 >> 16) & 0xff;
        int g = (color1 >> 8) & 0xff;
        int b = color1 & 0xff;

        a = a + (int) ((((color2 >> 24) & 0xff) - a) * ratio);
        r = r + (int) ((((color2 >> 16) & 0xff) - r) * ratio);
        g = g + (int) ((((color2 >> 8) & 0xff) - g) * ratio);
        b = b + (int) ((((color2) & 0xff) - b) * ratio);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
