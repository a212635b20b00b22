/*
 * Draws a loading indicator made of a large center circle and two small side dots. While a dot is
 * closer to the center than the break distance, a filled bezier bridge joins it to the center and
 * the center circle swells. The dot's color also fades toward the center color as it nears. Each
 * frame, onDraw recomputes dot positions from status plus leftMoveDistance and rightMoveDistance.
 * Those two fields are written by the public setters during a pull, or by animations that
 * setStatus starts. PRE_LOAD plays a pull animation, then LOADING_RIGHT and LOADING_LEFT hand off
 * to each other for as long as runnable stays true.
 */
package com.ralsavex.uilib.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.util.device.AppUtils;

public class RefreshLoading extends View {

  
  /**
   * sidePaint's color is rewritten by updateSideColor before each side dot is drawn, so it only
   * holds the color of the last dot processed.
   */
  private Paint sidePaint, centerPaint, bridgePaint;
  private CirclePoint centerCircle;
  private CirclePoint leftCircle;
  private CirclePoint rightCircle;
  /**
   * Checked when an animation ends to decide whether to chain into the next phase;
   * setRunnable(false) also clears the running animation.
   */
  boolean runnable;
  /**
   * Offsets added to each dot's base position; the base depends on status, so the same value means
   * distance from the center in PULL but progress along a sweep in the loading states.
   */
  float rightMoveDistance;
  float leftMoveDistance;
  /**
   * Reassigned for every child animation built, so after a loading set is started it refers to the
   * last child added, not the set.
   */
  private Animation animation;
  private Path path;
  private float maxDistance;
  /**
   * Center-to-dot distance beyond which no bridge is drawn, the dot keeps the plain side color and
   * the center circle keeps its base radius.
   */
  private float breakDistance;
  private int moveDuration;
  private float bigRadius;
  private float smallRadius;
  /**
   * Maximum relative growth of the center circle: with 0.3 its radius reaches 1.3 × bigRadius when
   * a dot sits on the center.
   */
  private float shrinkFactor;
  /**
   * Upper bound on how long the bridge's bezier handles may grow, relative to the radii.
   */
  private float pullFactor;
  /**
   * Controls how quickly the bridge narrows as a dot moves out; at the break distance the bridge
   * factor falls to 1 - connectFactor.
   */
  private float connectFactor;

  public static int LEFT = 1;
  public static int RIGHT = 2;
  private int status;
  /**
   * Evaluated once when the class loads, through the shared dimension provider.
   */
  public static final float defaultBigRadius =
      AppUtils.getDimensionProvider().dp2px(5f);
  public static final float defaultSmallRadius =
      AppUtils.getDimensionProvider().dp2px(4f);

  public RefreshLoading(Context context) {
    this(context, null);
  }

  public RefreshLoading(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshLoading(Context context,
      AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * 初始化操作
   * 
   * @param context
   * @param attrs
   */
  private void init(Context context, AttributeSet attrs) {
    // Defaults are assigned first so they act as fallbacks when the styled attributes are absent.
    moveDuration = 1200;
    // 拉动的最大距离
    maxDistance = 60;
    // 收缩大小因子
    shrinkFactor = 0.3f;
    // 拉动大小因子
    pullFactor = 2f;
    // 连线断开因子
    connectFactor = 0.7f;
    // 初始状态
    status = PULL;
    runnable = true;

    TypedArray ta = context.obtainStyledAttributes(attrs, AppResIds.styleable.RefreshLoading);
    moveDuration =
        ta.getInt(AppResIds.styleable.RefreshLoading_moveDuration, moveDuration);
    maxDistance =
        ta.getDimension(AppResIds.styleable.RefreshLoading_maxDistance, maxDistance);
    // The fallback uses maxDistance after it has been resolved from attributes, so it is two
    // thirds of that value; maxDistance 60 gives breakDistance 40.
    breakDistance =
        ta.getDimension(AppResIds.styleable.RefreshLoading_breakDistance, maxDistance / 3f * 2);
    bigRadius =
        ta.getDimension(AppResIds.styleable.RefreshLoading_bigRadius, defaultBigRadius);
    smallRadius =
        ta.getDimension(AppResIds.styleable.RefreshLoading_smallRadius, defaultSmallRadius);
    // The TypedArray must be recycled only after every read above.
    ta.recycle();

    sidePaint = new Paint();
    sidePaint.setColor(ContextCompat.getColor(getContext(), AppResIds.color.loading_side));
    sidePaint.setAntiAlias(true);
    sidePaint.setStyle(Paint.Style.FILL);

    centerPaint = new Paint();
    centerPaint.setColor(ContextCompat.getColor(getContext(), AppResIds.color.loading_center));
    centerPaint.setAntiAlias(true);
    centerPaint.setStyle(Paint.Style.FILL);

    bridgePaint = new Paint();
    // No color here; drawBridge sets the center color on each call.
    bridgePaint.setAntiAlias(true);

    leftCircle = new CirclePoint();
    rightCircle = new CirclePoint();
    centerCircle = new CirclePoint();

    path = new Path();

  }

  static final int NO_STATUS = 0;
  static final int PULL = 1;
  static final int PRE_LOAD = 2;
  static final int LOADING_RIGHT = 3;
  static final int LOADING_LEFT = 4;

  /**
   * Linear interpolation per ARGB channel; ratio 0 yields colorA and 1 yields colorB. For example,
   * red 0 to 200 at ratio 0.25 gives 50, with the fraction truncated by the int cast.
   */
  private int blendColor(int colorA, int colorB, float ratio) {
    int a = Color.alpha(colorA) + (int) ((Color.alpha(colorB) - Color.alpha(colorA)) * ratio);
    int r = Color.red(colorA) + (int) ((Color.red(colorB) - Color.red(colorA)) * ratio);
    int g = Color.green(colorA) + (int) ((Color.green(colorB) - Color.green(colorA)) * ratio);
    int b = Color.blue(colorA) + (int) (ratio * (Color.blue(colorB) - Color.blue(colorA)));
    return Color.argb(a, r, g, b);
  }

  /**
   * Picks the dot's color from its distance to the center, which prepare must have set this frame.
   * Example: bigRadius 10 and smallRadius 8 give a threshold of 26; with breakDistance 40, an
   * offset of 33 blends at (33-26)/(40-26) = 0.5.
   */
  private void updateSideColor(CirclePoint cp){
    // 当左点或者右点与中心点的距离小于该值时，使用中心色彩
    float centerColorDistance = bigRadius + 2 * smallRadius;
    float offset = distanceBetween(cp.points, centerCircle.points);
    if(offset > breakDistance){
      sidePaint.setColor(ContextCompat.getColor(getContext(), AppResIds.color.loading_side));
    }else if(offset < centerColorDistance){
      sidePaint.setColor(ContextCompat.getColor(getContext(), AppResIds.color.loading_center));
    }else{
      sidePaint.setColor(blendColor(ContextCompat.getColor(getContext(), AppResIds.color.loading_center),
          ContextCompat.getColor(getContext(), AppResIds.color.loading_side),
          (offset - centerColorDistance) / (breakDistance - centerColorDistance)));
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  private int measureHeight(int measureSpec){
    int size = 0;
    int mode = MeasureSpec.getMode(measureSpec);
    int heightSize = MeasureSpec.getSize(measureSpec);
    // Any mode other than EXACTLY, including AT_MOST, uses the content size and is not clamped to
    // the given size.
    if(mode == MeasureSpec.EXACTLY){
      size = heightSize;
    }else{
      int topPadding = getPaddingTop();
      int bottomPadding = getPaddingBottom();
      // Fits the center circle at its largest, diameter × (1 + shrinkFactor), rounded; bigRadius
      // 10 gives 26 plus padding.
      int len = (int)( 2 * bigRadius * (1f + shrinkFactor) + 0.5f);
      size = topPadding + len + bottomPadding;
    }
    return size;
  }

  private int measureWidth(int measureSpec){
    int size = 0;
    int mode = MeasureSpec.getMode(measureSpec);
    int widthSize = MeasureSpec.getSize(measureSpec);
    if(mode == MeasureSpec.EXACTLY){
      size = widthSize;
    }else{
      int leftPadding = getPaddingLeft();
      int rightPadding = getPaddingRight();
      // A dot can sit up to 2 × maxDistance on either side of the center in the loading states,
      // plus one small radius at each edge.
      float len =  4 * maxDistance + 2 * smallRadius;
      size = (int)(leftPadding + len + rightPadding);
    }
    return size;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The center is recomputed every frame, so size changes are reflected without extra
    // bookkeeping.
    prepare();

    switch (status) {
      // Both dots are hidden under the center circle, which is drawn last and larger.
      case NO_STATUS:
        Log.d("load", "NO_STATUS:" + leftMoveDistance);
        // 静止状态
        canvas.drawCircle(centerCircle.points[0], centerCircle.points[1], smallRadius, sidePaint);
        canvas.drawCircle(centerCircle.points[0], centerCircle.points[1], smallRadius, sidePaint);
        canvas.drawCircle(centerCircle.points[0], centerCircle.points[1], bigRadius, centerPaint);
        break;
      // Dots sit at center - leftMoveDistance and center + rightMoveDistance. Bridges are painted
      // first, dots next and the center blob last, so the blob covers the bridge ends.
      case PULL:
        Log.d("load", "PULL:" + leftMoveDistance);
        // 两端移动距离大小相等

        leftCircle.points = new float[] {centerCircle.points[0] - leftMoveDistance, centerCircle.points[1]};
        leftCircle.radius = smallRadius;
        // 画左边的桥
        drawBridge(canvas, leftCircle, centerCircle, connectFactor, pullFactor, breakDistance);
        rightCircle.points = new float[] {centerCircle.points[0] + rightMoveDistance, centerCircle.points[1]};
        rightCircle.radius = smallRadius;
        // 画右边的桥
        drawBridge(canvas, rightCircle, centerCircle, connectFactor, pullFactor, breakDistance);

        // Color must be computed right before each dot's draw because both dots share sidePaint.
        updateSideColor(leftCircle);
        canvas.drawCircle(centerCircle.points[0] - leftMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        updateSideColor(rightCircle);
        canvas.drawCircle(centerCircle.points[0] + rightMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        // 画中心图

        drawBlob(canvas, leftCircle, centerCircle, breakDistance);
        // Both drawBlob calls paint the same center with the same paint, so what shows is the
        // larger of the two radii.
        drawBlob(canvas, rightCircle, centerCircle, breakDistance);

        break;
      // With PullAnimation, the left dot travels from center - maxDistance to center -
      // 2·maxDistance. The right dot travels from center + maxDistance to center - maxDistance.
      // These ends match where the PULL layout leaves the dots at full pull and where
      // LOADING_RIGHT starts them.
      case PRE_LOAD:
        Log.d("load", "PRE_LOAD:" + leftMoveDistance);
        // 左端移动
        leftCircle.points = new float[] {centerCircle.points[0] - maxDistance - leftMoveDistance,
            centerCircle.points[1]};
        leftCircle.radius = smallRadius;
        // 画左边的桥
        drawBridge(canvas, leftCircle, centerCircle, connectFactor, pullFactor, breakDistance);
        rightCircle.points = new float[] {centerCircle.points[0] + maxDistance - rightMoveDistance,
            centerCircle.points[1]};
        rightCircle.radius = smallRadius;
        // 画右边的桥
        drawBridge(canvas, rightCircle, centerCircle, connectFactor, pullFactor, breakDistance);
        
        updateSideColor(leftCircle);
        canvas.drawCircle(centerCircle.points[0] - maxDistance - leftMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        updateSideColor(rightCircle);
        canvas.drawCircle(centerCircle.points[0] + maxDistance - rightMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        drawBlob(canvas, leftCircle, centerCircle, breakDistance);
        drawBlob(canvas, rightCircle, centerCircle, breakDistance);

        break;

      // leftMoveDistance and rightMoveDistance each run 0 to 3·maxDistance. The left dot moves
      // from -2·max to +max and the right from -max to +2·max, ending where LOADING_LEFT begins.
      case LOADING_RIGHT:
        Log.d("load", "LOADING_RIGHT:" + leftMoveDistance);
        leftCircle.points = new float[] {centerCircle.points[0] - 2 * maxDistance + leftMoveDistance, centerCircle.points[1]};
        leftCircle.radius = smallRadius;
        // 画左边的桥
        drawBridge(canvas, leftCircle, centerCircle, connectFactor, pullFactor, breakDistance);
        rightCircle.points = new float[] {centerCircle.points[0] - maxDistance + rightMoveDistance, centerCircle.points[1]};
        rightCircle.radius = smallRadius;
        // 画右边的桥
        drawBridge(canvas, rightCircle, centerCircle, connectFactor, pullFactor, breakDistance);

        updateSideColor(leftCircle);
        canvas.drawCircle(centerCircle.points[0] - 2 * maxDistance + leftMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        updateSideColor(rightCircle);
        canvas.drawCircle(centerCircle.points[0] - maxDistance + rightMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        drawBlob(canvas, leftCircle, centerCircle, breakDistance);
        drawBlob(canvas, rightCircle, centerCircle, breakDistance);

        break;

      // The mirror of LOADING_RIGHT: left goes from +max to -2·max and right from +2·max to -max,
      // ending at LOADING_RIGHT's start positions, so the two states loop seamlessly.
      case LOADING_LEFT:
        Log.d("load", "LOADING_LEFT:" + leftMoveDistance);
        leftCircle.points = new float[] {centerCircle.points[0] + maxDistance - leftMoveDistance,
            centerCircle.points[1]};
        leftCircle.radius = smallRadius;
        // 画左边的桥
        drawBridge(canvas, leftCircle, centerCircle, connectFactor, pullFactor, breakDistance);
        rightCircle.points =
            new float[] {centerCircle.points[0] + 2 * maxDistance - rightMoveDistance,
                centerCircle.points[1]};
        rightCircle.radius = smallRadius;
        // 画右边的桥
        drawBridge(canvas, rightCircle, centerCircle, connectFactor, pullFactor, breakDistance);

        updateSideColor(leftCircle);
        canvas.drawCircle(centerCircle.points[0] + maxDistance - leftMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        updateSideColor(rightCircle);
        canvas.drawCircle(centerCircle.points[0] + 2 * maxDistance - rightMoveDistance,
            centerCircle.points[1],
            smallRadius,
            sidePaint);
        drawBlob(canvas, leftCircle, centerCircle, breakDistance);
        drawBlob(canvas, rightCircle, centerCircle, breakDistance);

        break;

      default:
        break;
    }

  }

  /**
   * Builds a metaball-style neck between a side dot (point1) and the center (point2). The
   * rectangles only serve to recover each center and radius. The center circle uses its base
   * radius here, not the swollen radius from drawBlob.
   */
  private void drawBridge(Canvas canvas, CirclePoint point1, CirclePoint point2,
      float connectFactor, float pullFactor, float breakDistance) {
    
    RectF rect1 = new RectF();
    rect1.left = point1.points[0] - point1.radius;
    rect1.top = point1.points[1] - point1.radius;
    rect1.right = rect1.left  + 2 * point1.radius;
    rect1.bottom = rect1.top + 2 * point1.radius;
    
    RectF rect2 =  new RectF();
    rect2.left = point2.points[0] - point2.radius;
    rect2.top = point2.points[1] - point2.radius;
    rect2.right = rect2.left + 2 * point2.radius;
    rect2.bottom = rect2.top + 2 * point2.radius;
    
    
    
    float[] a = new float[]{rect1.centerX(), rect1.centerY()};
    float[] b = new float[]{rect2.centerX(), rect2.centerY()};

    float distanceBc = distanceBetween(a, b);
    float r1 = rect1.width() / 2;
    float r2 = rect2.width() / 2;
    // Skips drawing when a radius is zero, the circles are past the break distance, or one
    // encloses the other. The last check also keeps the acos argument (r1 - r2)/distance inside
    // (-1, 1).
    if (r1 == 0 || r2 == 0) {
      return;
    }
    if (distanceBc > breakDistance) {
      // "The circles are separate";
      return;
    }
    if (distanceBc <= Math.abs(r1 - r2)) {
      // "One circle is entirely enclosed in the other.";
      return;
    }

    float u1 = 0; // Always >= 0.
    float u2 = 0; // Always >= 0.
    // Compute the angle made up by the intersection points.
    // Corrective opening angle; ~0 <= u <= pi (for positive arg).
    if (distanceBc < r1 + r2) { 
      float a1 = r1 * r1;
      float b1 = distanceBc * distanceBc;
      float c = r2 * r2;
      u1 = (float)Math.acos((a1 + b1 - c) / (2 * r1 * distanceBc) );
      u2 = (float)Math.acos((c + b1 - a1) / (2 * r2 * distanceBc));
    }
    float[] ab = new float[]{b[0] - a[0], b[1] - a[1]};
    float factor = 1;

    // factor is 1 until the circles stop touching, then falls linearly. For example, radii 10 and
    // 8, breakDistance 40 and connectFactor 0.7 at distance 29 give 1 - (11 × 0.7)/22 = 0.65.
    if (distanceBc > bigRadius + smallRadius) {
      // Shrink the factor as the circles move apart.
      factor = (distanceBc - (bigRadius + smallRadius)) * connectFactor;
      factor = 1 - factor / (breakDistance - (bigRadius + smallRadius));
    }
    // d1 is the direction from the dot to the center; d2 is the angle of the outer common tangent.
    // Anchors p1 and p2 on the dot lie at d1 ± (u1 + dx), and p3 and p4 on the center at d1 ± (π -
    // u2 - factor·ev), so a smaller factor pulls all four toward the axis.
    float d1 = (float)Math.atan2(ab[1], ab[0]);
    float d2 = (float)Math.acos((r1 - r2) / distanceBc);
    float dx = factor * (d2 - u1);
    float dy = d1 + u1 + dx;
    float dz = d1 - u1 - dx;
    double ev = Math.PI - u2 - d2;

    float h1 = (float)(d1 + Math.PI - u2 - factor * ev);
    float h2 = (float)(d1 - Math.PI + u2 + factor * ev);

    float[] pa = polarToPoint(dy, r1);
    float[] pb = polarToPoint(dz, r1);
    float[] pc = polarToPoint(h1, r2);
    float[] pd = polarToPoint(h2, r2);

    float[] p1 = new float[]{pa[0] + a[0], pa[1] + a[1]};
    float[] p2 = new float[]{pb[0] + a[0], pb[1] + a[1]};
    float[] p3 = new float[]{pc[0] + b[0], pc[1] + b[1]};
    float[] p4 = new float[]{pd[0] + b[0], pd[1] + b[1]};

    // Define handle length by the
    // distance between both ends of the curve.

    float totalRadius = r1 + r2;
    // Handle length grows with the gap between p1 and p3 but is capped by factor × pullFactor.
    // d2Factor shrinks handles further when the centers are closer than half the summed radii.
    float d2Base =
        Math.min(factor * pullFactor, vectorLength(new float[]{p1[0] - p3[0], p1[1] - p3[1]}) / totalRadius);
    float d2Factor = Math.min(1, (distanceBc * 2) / totalRadius);

    float d1a = r1 * (d2Base * d2Factor);
    float d1b = r2 * (d2Base * d2Factor);

    // Handles are the radius direction turned by ±π/2, giving tangent-like control points at each
    // anchor.
    float[] p1Vector = polarToPoint(dy - 1.5707964f, d1a);
    float[] p3Vector = polarToPoint(h1 + 1.5707964f, d1b);
    float[] p4Vector = polarToPoint(h2 - 1.5707964f, d1b);
    float[] p2Vector = polarToPoint(dz + 1.5707964f, d1a);

    // Define 2 bezier curves.
    path.reset();
    path.moveTo(p1[0], p1[1]);
    path.cubicTo(p1[0] + p1Vector[0], p1[1] + p1Vector[1], p3[0] + p3Vector[0], p3[1] + p3Vector[1], p3[0], p3[1]);
    
    path.lineTo(p4[0], p4[1]);
    
    path.cubicTo(p4[0] + p4Vector[0], p4[1] + p4Vector[1], p2[0] + p2Vector[0], p2[1] + p2Vector[1], p2[0], p2[1]);
    path.lineTo(p1[0], p1[1]);
    path.close();
    
    bridgePaint.setColor(ContextCompat.getColor(getContext(), AppResIds.color.loading_center));
    canvas.drawPath(path, bridgePaint);
    //上面是贝塞尔曲线的部分

  }




  /**
   * 画泡泡
   * 
   * @param canvas
   * @param smallCircle 小球
   * @param bigCircle 大球
   * @param breakDistance 临界点，超过这个点大球收缩为原始大小
   */
  private void drawBlob(Canvas canvas, CirclePoint smallCircle, CirclePoint bigCircle,
      float breakDistance) {

    // Grows the center circle linearly as the dot approaches. With shrinkFactor 0.3 and
    // breakDistance 40, a dot 10 away gives 0.3 × 0.75 + 1 = 1.225, a radius of 12.25 for base 10;
    // it is drawn at the view's center circle position.
    float smallDistance = Math.abs(distanceBetween(smallCircle.points, bigCircle.points));
    float bigRadius = bigCircle.radius;
    
    if(smallDistance > breakDistance){
      // 超过临界点，大球收缩为原始大小
      canvas.drawCircle(centerCircle.points[0], centerCircle.points[1], bigRadius, centerPaint);
    }else{
      float correctFactor = shrinkFactor * (1 - smallDistance / breakDistance) + 1;
      bigRadius = bigCircle.radius * correctFactor;
      canvas.drawCircle(centerCircle.points[0], centerCircle.points[1], bigRadius, centerPaint);
    }
    
  }

  /**
   * status is stored before any animation starts, so the next frame already uses the new layout.
   * PULL only zeroes the offsets, while NO_STATUS and unknown values change nothing else.
   */
  public void setStatus(int status) {
    this.status = status;
    switch (status) {
      case PULL:
        rightMoveDistance = leftMoveDistance = 0;
        break;
      case PRE_LOAD:
        startPullAnimation();
        break;
      case LOADING_RIGHT:
        startLoadingRight();
        break;
      case LOADING_LEFT:
        startLoadingLeft();
        break;
      default:
        break;
    }
  }

  public void setRunnable(boolean runnable) {
    this.runnable = runnable;
    if(runnable == false){
      clearAnimation();
    }
  }

  /**
   * Integer division of width and height places the center on a whole pixel; it is public but
   * onDraw already calls it every frame.
   */
  public void prepare() {
    centerCircle.points[0] = getWidth() / 2;
    centerCircle.points[1] = getHeight() / 2;
    centerCircle.radius = bigRadius;
  }

  /**
   * Redraws only when the value actually changes, so repeated identical pull updates cost nothing.
   */
  public void setLeftMoveDistance(float leftMoveDistance) {
    if (this.leftMoveDistance != leftMoveDistance) {
      this.leftMoveDistance = leftMoveDistance;
      invalidate();
    }
  }

  public void setRightMoveDistance(float rightMoveDistance) {
    if (this.rightMoveDistance != rightMoveDistance) {
      this.rightMoveDistance = rightMoveDistance;
      invalidate();
    }
  }

  /**
   * Drives PRE_LOAD: the right offset grows twice as fast as the left, reaching 2·maxDistance
   * against maxDistance.
   */
  private class PullAnimation extends Animation {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      super.applyTransformation(interpolatedTime, t);
      leftMoveDistance = maxDistance * interpolatedTime;
      rightMoveDistance = maxDistance * 2 * interpolatedTime;

      invalidate();

    }

  }

  private class LeftMoveAnimation extends Animation {

    public LeftMoveAnimation() {
      // Resets the offset when the animation object is built, so the sweep starts from its base
      // even before the first frame.
      leftMoveDistance = 0;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      super.applyTransformation(interpolatedTime, t);
      leftMoveDistance = interpolatedTime * maxDistance * 3;

      invalidate();

    }

  }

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
   * 拉动动画
   */
  private void startPullAnimation() {

    animation = new PullAnimation();
    animation.setDuration(moveDuration);
    // At the end, a runnable view moves to LOADING_RIGHT. Otherwise the offsets are zeroed without
    // an invalidate, so the change shows on the next redraw.
    animation.setAnimationListener(new BaseAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {

        // 拉动动画结束后,开始右边移动的动画
        if (runnable) {
          setStatus(LOADING_RIGHT);
          startLoadingRight();
        }else{
          rightMoveDistance = leftMoveDistance = 0;
        }

      }


    });
    startAnimation(animation);
  }

  /**
   * 右边球移动动画
   */
  final void startLoadingRight() {
    // AnimationSet(true) shares the set's interpolator with both children. The left child is
    // delayed 200 ms so the right dot leads, making the set last moveDuration + 200.
    AnimationSet set = new AnimationSet(true);
    // 左边动画
    animation = new LeftMoveAnimation();
    animation.setDuration(moveDuration);
    // 左边的动画要晚点开始移动
    animation.setStartOffset(200);
    set.addAnimation(animation);
    
    // 右边动画
    animation = new RightMoveAnimation();
    animation.setDuration(moveDuration);
    set.addAnimation(animation);

    set.setInterpolator(new AccelerateDecelerateInterpolator());
    set.setAnimationListener(new BaseAnimationListener() {


      @Override
      public void onAnimationEnd(Animation animation) {
        // Hands off to LOADING_LEFT, whose own end hands back here, keeping the loop going until
        // runnable is cleared.
        if (runnable) {
          setStatus(LOADING_LEFT);
        }else{
          rightMoveDistance = leftMoveDistance = 0;
        }
      }


    });

    // 启动动画
    startAnimation(set);
  }

  /**
   * Empty defaults so each listener overrides only onAnimationEnd.
   */
  abstract class BaseAnimationListener implements Animation.AnimationListener {
    /**
     * 动画结束
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    /**
     * 动画重复
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 动画开始
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
  }

  /**
   * 左边球移动动画
   */
  private void startLoadingLeft() {
    // The mirror of startLoadingRight, with the right child delayed so the left dot leads on the
    // way back.
    AnimationSet set = new AnimationSet(true);
    // 左边动画
    animation = new LeftMoveAnimation();
    animation.setDuration(moveDuration);
    set.addAnimation(animation);
    
    // 右边动画
    animation = new RightMoveAnimation();
    animation.setDuration(moveDuration);
    // 右边的动画要晚点开始移动
    animation.setStartOffset(200);
    set.addAnimation(animation);
    set.setInterpolator(new AccelerateDecelerateInterpolator());
    set.setAnimationListener(new BaseAnimationListener(){

      @Override
      public void onAnimationEnd(Animation animation) {
        // When runnable is false the loop stops and the offsets are left where the sweep ended.
        if (runnable) {
          setStatus(LOADING_RIGHT);
        }
      }
      
    });

    // 启动动画
    startAnimation(set);
  }


  /**
   * Angle 0 maps to (radius, 0) and π/2 to (0, radius); since screen y grows downward, positive
   * angles turn clockwise on screen.
   */
  private float[] polarToPoint(float radian, float radius) {
    return new float[] {(float)(radius * Math.cos(radian)), (float)(radius * Math.sin(radian))};
  }

  private float vectorLength(float[] vector) {
    return
        (float)Math.sqrt((vector[0] * vector[0]) + (vector[1] * vector[1]));
  }

  /**
   * 得到两点之间的距离
   * 
   * @param point1
   * @param point2
   * @return
   */
  private float distanceBetween(float[] point1, float[] point2) {
    float dx = point1[0] - point2[0];
    float dy = point1[1] - point2[1];
    return (float)Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * points[0] is x and points[1] is y; onDraw replaces the side dots' arrays each frame, while the
   * center's array is updated in place.
   */
  private class CirclePoint {
    float[] points;
    float radius;

    public CirclePoint() {
      points = new float[2];
    }
  }

  public float getMaxDistance() {
    return maxDistance;
  }
}
