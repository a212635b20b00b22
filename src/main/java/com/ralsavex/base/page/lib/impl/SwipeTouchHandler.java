/*
 * Turns touches on a view into a horizontal page swipe. A gesture counts only if its down event
 * lands inside the left-edge threshold. Moves drag the view to negative scroll offsets, and on
 * release an animator either springs it back to 0 or slides it a full width away and then calls
 * the end listener. Every scroll change, whether from a drag or an animation, goes to the scroll
 * listener, and the tracker and animator persist across gestures.
 */
package com.ralsavex.base.page.lib.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralsavex.base.page.lib.api.ScrollListener;
import com.ralsavex.base.page.lib.api.SwipeEndListener;
import com.ralsavex.base.page.lib.api.TouchHandler;
import com.ralsavex.base.page.lib.config.PageConfig;

/**
 * 左右滑动事件处理类
 *
 */

public class SwipeTouchHandler implements TouchHandler {

    private View view;
    private int lastX = 0;
    private SwipeEndListener endListener;
    private ScrollListener scrollListener;
    private boolean ignoreGesture;
    /**
     * Obtained on the first tracked event and cleared, not recycled, on each release, so later
     * gestures reuse it.
     */
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeTouchHandler(View view, SwipeEndListener endListener, ScrollListener scrollListener) {
        this.endListener = endListener;
        this.view = view;
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        if (view == null) {
            return false;
        }
        // Every down starts out ignored and is accepted only if it lands left of the threshold;
        // the flag then holds for the rest of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ignoreGesture = true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < getSwipeThreshold()) {
            ignoreGesture = false;
        }

        if (ignoreGesture) {
            return false;
        }

        // While the view is unscrolled, moves still inside the edge zone only update lastX and are
        // claimed untracked, so dragging begins once the finger leaves the zone.
        if (view.getScrollX() == 0 && event.getAction() == MotionEvent.ACTION_MOVE
                && event.getX() <= getSwipeThreshold()) {
            lastX = (int) event.getX();
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // With width 900 and ratio 1/3 the cut is 300, so a release at scroll -250 springs
                // back and one at -350 slides out.
                if (Math.abs(view.getScrollX()) < view.getWidth() * getSlideRatio()) {
                    animateClose();
                } else {
                    animateOpen();
                }
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                if (scrollListener != null) {
                    scrollListener.onScrolled(view, view.getScrollX(), 0);
                }
                break;
            default:
                break;

        }

        return true;
    }

    /**
     * Resets the drag origin and stops any running animation, so the finger takes over from the
     * current scroll position.
     */
    private void onActionDown(MotionEvent event) {
        lastX = (int) event.getX();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void onActionMove(MotionEvent event) {
        float delta;
        // At or right of the origin, a leftward move only updates lastX, so the page cannot be
        // pushed past its start.
        if (view.getScrollX() >= 0 && lastX > event.getX()) {
            lastX = (int) event.getX();
            return;
        }
        int scrollX = view.getScrollX();

        delta = lastX - event.getX();

        // A rightward finger move gives a negative delta, which is clamped to the range
        // -measuredWidth to 0; from scroll -50, a delta of 80 becomes 50 and lands exactly at 0.
        if (scrollX + delta > 0) {
            delta = 0 - scrollX;
        }

        if (scrollX + delta < -view.getMeasuredWidth()) {
            delta = -view.getMeasuredWidth() - scrollX;
        }

        view.scrollBy((int) delta, 0);
        lastX = (int) event.getX();
    }

    /**
     * 将Page滑出，结束后回调SwipeEndListener
     */
    private void animateOpen() {
        animator = ValueAnimator.ofFloat(view.getScrollX(), -view.getWidth());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // This is the distance still to travel; width 1000 at scroll -400 gives 600.
        float end = view.getWidth() + view.getScrollX();
        if (end < 0) {
            end = 10;
        }
        // The duration is the time to cross the width at the release speed, kept within 80% to
        // 100% of animDuration and scaled by the remaining share. Width 1000, 300 ms and 5000 px/s
        // give 200, raised to 240, times 600/1000 = 144 ms.
        long endTime = getEndTime();
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            if (velocityTracker.getXVelocity() != 0) {
                endTime = (long) (view.getWidth() * 1000 / Math.abs(velocityTracker.getXVelocity()));
            }
        }
        if (endTime > getEndTime()) {
            endTime = getEndTime();
        }

        if (endTime < getEndTime() * 0.8f) {
            endTime = (long) (getEndTime() * 0.8f);
        }

        endTime = (long) (endTime * end / (view.getWidth() * 1.f));
        animator.setDuration(endTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view == null) {
                    return;
                }
                float animatedValue = (Float) animation.getAnimatedValue();
                view.scrollTo((int) animatedValue, 0);
                if (scrollListener != null) {
                    scrollListener.onScrolled(view, view.getScrollX(), 0);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the open animation notifies the end listener; the close animation adds no
                // such listener.
                if (endListener != null) {
                    endListener.onSwipeEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * 回弹还原到初始位置
     */
    private void animateClose() {
        // No duration or interpolator is set here, so ValueAnimator's defaults apply.
        animator = ValueAnimator.ofFloat(view.getScrollX(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view == null) {
                    return;
                }
                float animatedValue = (Float) animation.getAnimatedValue();
                view.scrollTo((int) animatedValue, 0);
                if (scrollListener != null) {
                    scrollListener.onScrolled(view, view.getScrollX(), 0);
                }
            }
        });
        animator.start();
    }

    private float getSwipeThreshold() {
        return PageConfig.getInstance().getSwipeThreshold();
    }

    private float getSlideRatio() {
        return PageConfig.getInstance().getSlideRatio();
    }

    private long getEndTime() {
        return PageConfig.getInstance().getAnimDuration();
    }
}
