/*
 * Turns edge-swipe touch events into horizontal scrolling of a content view. A gesture is tracked
 * only if it starts within the edge threshold. Moves drive scrollX negative, and a release either
 * animates back to zero or animates out to minus the view width. Every scroll change, whether from
 * dragging or from either animation, is reported to the ScrollListener, and only the out
 * animation's end calls the SlideFinishListener. One animator field is shared, so a new down event
 * can cancel whichever animation is running.
 */
package com.ralsavex.check.support.page.slideback.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralsavex.check.support.page.slideback.api.ScrollListener;
import com.ralsavex.check.support.page.slideback.api.SlideFinishListener;
import com.ralsavex.check.support.page.slideback.api.TouchHandler;
import com.ralsavex.check.support.page.slideback.config.SlideBackConfig;

public class TouchDispatcher implements TouchHandler {

    private View contentView;
    /**
     * X of the previous event, used to compute each move's scroll step.
     */
    private int lastX = 0;
    private ValueAnimator animator;
    private SlideFinishListener finishListener;
    private VelocityTracker velocityTracker;
    /**
     * Decided on each down event and kept for the rest of that gesture.
     */
    private boolean ignoreTouch;
    private ScrollListener scrollListener;
    public TouchDispatcher(View contentView,SlideFinishListener finishListener,ScrollListener scrollListener) {
        this.finishListener = finishListener;
        this.contentView = contentView;
        this.scrollListener = scrollListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }

        // only gestures that start near the left edge are handled
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts ignored; with the default threshold 50, a down at x=30 is
            // tracked and a down at x=80 is not.
            ignoreTouch = true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < getEdgeThreshold()) {
            ignoreTouch = false;
        }
        // Ignored gestures report false for every event until the next down.
        if (ignoreTouch) {
            return false;
        }

        // While the content is at rest and the finger stays inside the edge strip, moves only
        // update lastX, so dragging counts from where the finger leaves the strip; these events
        // bypass the velocity tracker.
        if (contentView.getScrollX() == 0 && event.getAction() == MotionEvent.ACTION_MOVE && event.getX() <= getEdgeThreshold()) {
            lastX = (int) event.getX();
            return true;
        }

        // Created on the first tracked event, reused across gestures and cleared on each release.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                // Reports the offset after the move has been applied.
                if (scrollListener != null) {
                    scrollListener.onScroll(contentView, contentView.getScrollX(), 0);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With width 900 and ratio 1/3 the cutoff is 300, so scrollX -200 animates back
                // and -400 animates out.
                if (Math.abs(contentView.getScrollX()) < contentView.getWidth() * getFullScrollRatio()) {

                    animateBack();

                } else {
                    animateOut();
                }
                // Cleared only after animateOut has read the velocity, so the next gesture starts
                // with fresh samples.
                if (velocityTracker != null) {
                    velocityTracker.clear();

                }

                break;
            default:
                break;
        }
        // Every tracked event, including down and up, is reported as consumed.
        return true;
    }

    private void onActionDown(MotionEvent event) {
        lastX = (int) event.getX();
        // A down during an animation stops it, so the finger takes over from the current offset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void onActionMove(MotionEvent event) {
        // At scroll zero, a leftward finger move only updates lastX, so the content cannot be
        // dragged left from rest.
        if(contentView.getScrollX()>=0&&lastX>event.getX()){
            lastX = (int) event.getX();
            return;
        }

        int scrollX = contentView.getScrollX();
        // A rightward finger move gives a negative step, e.g. x from 100 to 160 gives -60.
        float step = lastX - event.getX();

        // keep the scroll within [-measuredWidth, 0]
        if(scrollX+step>0){
            // Example: scrollX -20 with step 50 would reach 30, so step becomes 20 and the scroll
            // stops at 0.
            step = 0-scrollX;
        }

        if(scrollX+step<-contentView.getMeasuredWidth()){
            // Example: width 1000, scrollX -980 and step -50 give step -20, stopping at -1000.
            step = -contentView.getMeasuredWidth()-scrollX;
        }

        // The float step is truncated toward zero, so sub-pixel moves are dropped.
        contentView.scrollBy((int)(step),
                0);
        lastX = (int) event.getX();
    }


    private void animateOut() {
        // Animates from the current offset to minus the full width, moving the content completely
        // off to the right.
        animator = ValueAnimator.ofFloat((float) contentView.getScrollX(), (float) -contentView.getWidth());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The distance still to travel, e.g. width 1000 at scrollX -400 gives 600; a negative
        // remainder becomes 10.
        float durationFactor = (contentView.getWidth() + contentView.getScrollX()) < 0 ? 10 : (contentView.getWidth() + contentView.getScrollX());
        long duration = getEndTime();
        if (velocityTracker != null) {
            // Velocity in pixels per second; the base duration is the time to cross the whole
            // width at that speed.
            velocityTracker.computeCurrentVelocity(1000);
            if (velocityTracker.getXVelocity() != 0) {
                duration = (long) (contentView.getWidth() * 1000 / Math.abs(velocityTracker.getXVelocity()));
            }
        }
        // Clamps the base duration to between 80% and 100% of the configured time, which is 240 to
        // 300 ms with the defaults.
        if (duration > getEndTime()) {
            duration = getEndTime();
        }

        if (duration < getEndTime() * 0.8f) {
            duration = (long) (getEndTime() * 0.8f);
        }
        // Scales the duration by the remaining fraction of the width: a 300 ms base with 600 of
        // 1000 left gives 180 ms.
        animator.setDuration((long) (duration * durationFactor / (contentView.getWidth() * 1.0f)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (contentView == null) {
                    return;
                }
                // The animated value is truncated to whole pixels for scrollTo.
                contentView.scrollTo((int) ((float) animation.getAnimatedValue()), 0);

                if (scrollListener != null) {
                    scrollListener.onScroll(contentView, contentView.getScrollX(), 0);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Reached once the content has slid fully out.
                if (finishListener != null) {

                    finishListener.onSlideFinished();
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

    private void animateBack() {
        // Returns to zero with ValueAnimator's default duration and interpolator, since neither is
        // set here.
        animator = ValueAnimator.ofFloat((float) contentView.getScrollX(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (contentView == null) {
                    return;
                }
                contentView.scrollTo((int) ((float) animation.getAnimatedValue()), 0);
                if (scrollListener != null) {
                    scrollListener.onScroll(contentView, contentView.getScrollX(), 0);
                }

            }
        });
        animator.start();
    }

    private float getEdgeThreshold() {

        // Every config read goes through the shared SlideBackConfig instance.
        return SlideBackConfig.getInstance().getEdgeThreshold();
    }

    private float getFullScrollRatio() {

        return SlideBackConfig.getInstance().getFullScrollRatio();
    }

    private long getEndTime() {

        return SlideBackConfig.getInstance().getAnimDuration();
    }
}
