/*
 * Draws eight dots on a circle inside a fixed 37dp box and animates them on an Rx timer, so the
 * largest dot steps around the ring. Sizes are computed once per class from dp values.
 * startAnimation subscribes to an 87 ms interval that moves frameIndex and refills dotRadii on the
 * main thread. onDraw places the dots from dotRadii. Attaching, detaching and visibility changes
 * start and stop the timer.
 */
package com.ralsavex.checkorder.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.checkorder.R;
import com.ralsavex.util.device.AppUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述:运动的loading
 */
public class LoadingView extends View {
    private static final int viewWidth = AppUtils.getDimensionProvider().dp2px(37f);
    private static final int viewHeight = AppUtils.getDimensionProvider().dp2px(37f);

    private static final float centerX = viewWidth / 2f;
    private static final float centerY = viewHeight / 2f;

    private static final int dotMinRadius = AppUtils.getDimensionProvider().dp2px(1.5f);
    private static final int dotMaxRadius = AppUtils.getDimensionProvider().dp2px(5f);

    /**
     * The range is split into eight steps, but radii only go up to seven steps. The largest dot is
     * min + 7 × step, just under dotMaxRadius.
     */
    private static final float radiusStep = (dotMaxRadius - dotMinRadius) * 1f / 8;
    /**
     * Subtracting the largest dot radius keeps every dot inside the view's height.
     */
    private static final float orbitRadius = viewHeight / 2f - dotMaxRadius;
    /**
     * Equals orbitRadius / √2, the x and y offset of a point at 45° on the orbit, used for the
     * four diagonal dots.
     */
    private static final float orbitDiagonal = (float) Math.sqrt(orbitRadius * orbitRadius / 2f);

    private float dotRadii[] = new float[8];
    private Paint mPaint;

    private Subscription tickSubscription;
    private int frameIndex = 0;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.check_purple));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // Initial sizes grow from dot 0 (smallest) to dot 7 (largest) until the first tick
        // replaces them.
        for (int i = 0; i < 8; i++) {
            dotRadii[i] = dotMinRadius + radiusStep * i;
        }
    }

    public void startAnimation() {
        // Cancelling first keeps attach and visibility calls from stacking two timers on the same
        // view.
        stopAnimation();
        tickSubscription = Observable.interval(0L, 87L,
                TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // frameIndex cycles 8, 7, …, 1; starting from 0, the first tick becomes 8.
                        // A full turn takes 8 ticks, about 696 ms.
                        frameIndex--;
                        if(frameIndex <= 0) {
                            frameIndex = 8;
                        }

                        for (int i = 0; i < 8; i++) {
                            // At frame 8, dot i gets i steps, so dot 7 is largest. At frame 7, dot
                            // 0 gets seven steps, so the largest dot moves clockwise one place per
                            // tick.
                            dotRadii[i] = dotMinRadius + radiusStep * ((frameIndex + i) % 8);
                        }

                        invalidate();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        AppUtils.getLogger().error("CountDownSubscription err", throwable);
                    }

                });
    }

    public void stopAnimation() {
        // The field is cleared only when an active subscription is cancelled.
        if (tickSubscription != null && !tickSubscription.isUnsubscribed()) {
            tickSubscription.unsubscribe();
            tickSubscription = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible value stops the timer, and becoming visible restarts it from a fresh
        // subscription.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are indexed clockwise from the top, matching the order that the tick rotates the
        // radii in.
        super.onDraw(canvas);

        // 0: 上
        canvas.drawCircle(centerX, centerY - orbitRadius, dotRadii[0], mPaint);
        // 1: 右上
        canvas.drawCircle(centerX + orbitDiagonal, centerY - orbitDiagonal, dotRadii[1], mPaint);
        // 2: 右
        canvas.drawCircle(centerX + orbitRadius, centerY, dotRadii[2], mPaint);
        // 3: 右下
        canvas.drawCircle(centerX + orbitDiagonal, centerY + orbitDiagonal, dotRadii[3], mPaint);
        // 4: 下
        canvas.drawCircle(centerX, centerY + orbitRadius, dotRadii[4], mPaint);
        // 5: 左下
        canvas.drawCircle(centerX - orbitDiagonal, centerY + orbitDiagonal, dotRadii[5], mPaint);
        // 6: 左
        canvas.drawCircle(centerX - orbitRadius, centerY, dotRadii[6], mPaint);
        // 7: 左上
        canvas.drawCircle(centerX - orbitDiagonal, centerY - orbitDiagonal, dotRadii[7], mPaint);
    }
}
