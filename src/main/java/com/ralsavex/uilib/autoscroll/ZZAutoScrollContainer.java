/*
 * Shows a looping carousel in which only the current item view and the one after it are attached
 * and drawn, separated by a pixel offset. Drags, settle animations and a timed handler all move it
 * through scrollByOffset. That method keeps the offset within one item width by stepping the
 * current index forward or back with wraparound. A ValueAnimator drives each settle or automatic
 * step frame by frame through onAnimationUpdate; reaching its end value reports the settled item
 * and queues the next automatic step. The optional ScrollCallback gets progress and settle events,
 * plus a hook on the canvas before each child is drawn.
 */
package com.ralsavex.uilib.autoscroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZFrameLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;

/**
 * 文件描述：自动轮播控件
 * 注意：控件添加到窗口时会自动开始轮播，移出窗口时停止轮播
 */
public class ZZAutoScrollContainer extends ZZFrameLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Item views in carousel order; index arithmetic wraps modulo its size, and scrolling,
     * auto-scroll and custom drawing all require at least two views.
     */
    private ArrayList<View> itemViews;

    private ScrollCallback scrollCallback;
    private OnItemClickListener onItemClickListener;

    /**
     * Ids of fingers currently down, in press order; the last one is the pointer whose movement is
     * tracked.
     */
    private ArrayList<Integer> activePointerIds = new ArrayList();
    private PointF lastTouchPoint = new PointF();
    private VelocityTracker velocityTracker = null;

    /**
     * Must be true for scheduleAutoScroll to queue anything; startAutoScroll alone does not enable
     * stepping.
     */
    private boolean canAutoScroll = false;

    private ValueAnimator scrollAnimator;
    /**
     * Duration in milliseconds of a full one-item settle; partial moves take a proportional share.
     */
    private int scrollDuration = 200;

    private float touchDownX = 0;
    /**
     * Delay in milliseconds between a settle and the next automatic step.
     */
    private int autoScrollInterval = 5 * 1000;
    /**
     * True while a finger is down or an animation runs; the handler skips its step while set, and
     * only an animation reaching its end clears it.
     */
    private boolean isInteracting = false;
    private boolean autoScrollRunning = false;
    /**
     * Index seen by the previous scrollByOffset call, used to tell which way the index just
     * changed; -1 before the first call.
     */
    private int previousIndex = -1;
    private int currentIndex;
    /**
     * Pixels the current item has moved toward the next one, kept from zero up to but not
     * including the measured width.
     */
    private float scrollOffset;
    private int touchSlop = AppUtils.getDimensionProvider().dp2px(2.0f);
    private boolean isDragging = false;
    /**
     * When true the current item is drawn after, and so on top of, the next item.
     */
    private boolean drawNextFirst;
    /**
     * Zero when returning to the current item, the width when advancing; compared exactly in
     * onAnimationUpdate to detect the last frame.
     */
    private float animationEndValue;
    private static final float flingVelocityThreshold = AppUtils.getDimensionProvider().dp2px(400.0f);
    private static final float swipeDistanceThreshold = AppUtils.getDimensionProvider().dp2px(25.0f);
    /**
     * Message 0 is the only one sent and means perform one automatic step.
     */
    private Handler autoScrollHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Skipped during a touch or animation, or if auto-scroll was stopped after queuing;
            // setting isInteracting blocks another step until this animation ends.
            if (!isInteracting && autoScrollRunning) {
                isInteracting = true;
                // The callback's per-item value becomes the animator's start delay, so each item
                // can linger for its own time.
                long duration = scrollCallback != null ? scrollCallback.getDurationForItem(getCurrentMiddleIndex()) : 0;
                // Target is the next item with wraparound, e.g. index 2 of 3 moves toward 0.
                animateToIndex(duration, (currentIndex + 1) % itemViews.size(), 1f);
            }
        }
    };

    public ZZAutoScrollContainer(Context context) {
        super(context);
    }

    public ZZAutoScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are the current field values, so an unset attribute keeps the built-in duration
        // and interval.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResIds.styleable.AutoScroll);
        canAutoScroll = ta.getBoolean(AppResIds.styleable.AutoScroll_canAutoScroll, false);
        scrollDuration = ta.getInteger(AppResIds.styleable.AutoScroll_scrollAnimationDuration, scrollDuration);
        autoScrollInterval = ta.getInteger(AppResIds.styleable.AutoScroll_autoScrollSpace, autoScrollInterval);
        ta.recycle();

    }

    public ZZAutoScrollContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the auto-scroll switch is read here; duration and interval keep their field
        // defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResIds.styleable.AutoScroll);
        canAutoScroll = ta.getBoolean(AppResIds.styleable.AutoScroll_canAutoScroll, false);
        ta.recycle();
    }

    /**
     * 设置是否需要自动轮播
     *
     * @param canAutoScroll
     */
    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    /**
     * 设置回调监听事件
     *
     * @param onItemClickListener 回调监听事件
     */
    public void setOnClickItemListener(OnItemClickListener onItemClickListener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // setter.
        if (onItemClickListener == null) {
            return;
        }
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When touch is disallowed, events get default handling and no drag state changes.
        if (scrollCallback != null && !scrollCallback.isAutoScrollTouchAllowed()) {
            return super.onTouchEvent(ev);
        }

        isInteracting = true;
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        //未拖动时抬起视为点击
        if (!isDragging && ev.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
            // Runs before isDragging is reset further down, so only a release without any drag
            // counts; the reported item is whichever covers more of the view.
            onItemClickListener.onItemClick(getCurrentMiddleIndex());
        }

        boolean result = super.onTouchEvent(ev);
        if (itemViews == null || itemViews.size() < 1) {
            return result;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // We have a new touch, so we reset this state.
            autoScrollHandler.removeMessages(0);
            // The press position is kept for the distance test in findTargetIndex, and the pointer
            // list restarts with just this finger.
            touchDownX = ev.getX();
            clearActivePointers();
            addActivePointer(ev);
            updateLastTouchPoint(ev);
            // A zero move leaves the offset unchanged but re-adds missing item views and refreshes
            // the draw order.
            scrollByOffset(0f);
            if (scrollCallback != null) {
                scrollCallback.getDurationForItem(getCurrentMiddleIndex());
            }
            // Cancelling leaves the offset where the finger caught it, so the drag continues from
            // there; the end handling does not run and isInteracting stays set.
            if (scrollAnimator != null && scrollAnimator.isRunning()) scrollAnimator.cancel();
            scrollAnimator = null;

            if (velocityTracker == null) {
                // Retrieve a new VelocityTracker object to watch the velocity of a
                // motion.
                velocityTracker = VelocityTracker.obtain();
            } else {
                // Reset the velocity tracker back to its initial state.
                velocityTracker.clear();
            }
            velocityTracker.addMovement(ev);
            //消费掉该事件
            return true;
        } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            addActivePointer(ev);
            updateLastTouchPoint(ev);
            return true;
        } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // Tracking passes to the previous finger in the list, and the last point moves to it
            // so the next move does not jump.
            removeActivePointer(ev);
            updateLastTouchPoint(ev);
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Deltas are measured from the last recorded point of the tracked pointer, so each
            // move adds only its own increment.
            float dx = getDeltaX(ev);
            float dy = getDeltaY(ev);
            // Remember the latest touch point
            updateLastTouchPoint(ev);

            // Slop check for sufficient movement
            if (!isDragging) {
                // With a slop of 4 pixels, dx 6 and dy 2 start a drag, while dx 6 and dy 8 do not.
                if (Math.abs(dx) >= touchSlop && Math.abs(dy) < Math.abs(dx)) {
                    isDragging = true;
                }
            }

            if (isDragging) {
                // Keeps parents from taking over the gesture once a horizontal drag has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (dx != 0)
                    scrollByOffset(dx);
            }
            return true;

        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The last pointer has been released
            clearActivePointers();
            isDragging = false;
            getParent().requestDisallowInterceptTouchEvent(false);

            if (velocityTracker != null) {
                // Compute velocity in pixels per second
                velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
            }

            // Reads the computed velocity, so it must run before the tracker is discarded below.
            int targetIndex = findTargetIndex(ev);
            // Ratio of the default speed (width over scrollDuration) to the finger speed, both in
            // pixels per ms: width 1000 and 200 ms give 5; a 10000 px/s fling gives 10, so the
            // ratio is 0.5 and the settle runs in half the time.
            float expectedAnimationTime = (getMeasuredWidth() * 1.0f / scrollDuration) / (velocityTracker.getXVelocity() / 1000);//期望的时间(每个像素运行的时间)
            // Clamped to 0.1..1, so a fast fling shortens the settle at most tenfold and a slow
            // one never lengthens it.
            float factor = Math.abs(expectedAnimationTime) > 1.0f ? 1.0f : Math.abs(expectedAnimationTime);
            factor = factor < 0.1f ? 0.1f : factor;//加速因子
            factor = factor > 1.1f ? 1.1f : factor;//加速因子
            if (velocityTracker != null) velocityTracker.clear();
            velocityTracker = null;
            //动画
            animateToIndex(0, targetIndex, factor);
            return true;
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the current item after a detach removed all children; the parent check avoids
        // adding a view twice.
        if (itemViews != null && itemViews.size() > currentIndex && itemViews.get(currentIndex) != null && itemViews.get(currentIndex).getParent() == null) {
            addView(itemViews.get(currentIndex));
        }

        if (itemViews != null && itemViews.size() > (currentIndex + 1) % itemViews.size() && itemViews.get((currentIndex + 1) % itemViews.size()) != null && itemViews.get((currentIndex + 1) % itemViews.size()).getParent() == null) {
            addView(itemViews.get((currentIndex + 1) % itemViews.size()));
        }
        // Queues a first step only if canAutoScroll is set and at least two items exist.
        startAutoScroll();//添加到窗口时自动开启轮播
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();//页面不可见时，停止轮播
        removeAllViews();
    }

    private void animateToIndex(long delay, int targetIndex, float factor) {
        // Cancelling first keeps two animators from feeding scrollByOffset at once.
        if (scrollAnimator != null && scrollAnimator.isRunning()) scrollAnimator.cancel();
        long backTime = 0;
        // Any target other than currentIndex, including an unwrapped currentIndex + 1, counts as
        // moving forward.
        if (targetIndex == currentIndex) {//向回到当前条目滚动
            animationEndValue = 0;
            scrollAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
            // Offset 250 of width 1000, factor 1 and 200 ms give 50 ms.
            backTime = (long) (factor * scrollDuration * (scrollOffset / getMeasuredWidth()));//根据加速因子计算回到当前条目的时间
        } else {//滚动动画
            animationEndValue = getMeasuredWidth();
            scrollAnimator = ValueAnimator.ofFloat(scrollOffset, getMeasuredWidth());
            // Offset 250 of width 1000, factor 1 and 200 ms give 150 ms.
            backTime = (long) (factor * scrollDuration * (1f - scrollOffset / getMeasuredWidth()));//根据加速因子计算切换到下个条目的时间
        }
        // A negative result, from an offset outside the usual range, falls back to the full
        // duration.
        backTime = backTime < 0 ? scrollDuration : backTime;
        scrollAnimator.setDuration(backTime);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.addUpdateListener(this);
        scrollAnimator.setStartDelay(delay);
        scrollAnimator.start();
    }

    private int findTargetIndex(MotionEvent ev) {
        if (ev == null || velocityTracker == null) return getCurrentMiddleIndex();
        // A change needs both a fast enough fling and a long enough drag.
        boolean shouldChange = Math.abs(velocityTracker.getXVelocity()) > flingVelocityThreshold;
        shouldChange = shouldChange && Math.abs(ev.getX() - touchDownX) > swipeDistanceThreshold;
        // A flick against the overall drag direction cancels the change.
        if ((velocityTracker.getXVelocity() > 0f && ev.getX() - touchDownX < 0f || velocityTracker.getXVelocity() < 0f && ev.getX() - touchDownX > 0f)) {
            //速度方向与位移方向相反时不切换
            shouldChange = false;
        }
        if (!shouldChange) return getCurrentMiddleIndex();

        // Rightward velocity brings the current item back fully; otherwise the next item, left
        // unwrapped because animateToIndex only compares it with currentIndex.
        return velocityTracker.getXVelocity() > 0f ? currentIndex : currentIndex + 1;
    }

    /**
     * 记录上一次滑动的最后一个点的位置
     *
     * @param ev
     */
    private void updateLastTouchPoint(MotionEvent ev) {
        if (activePointerIds.size() == 0) return;
        int index = ev.findPointerIndex(activePointerIds.get(activePointerIds.size() - 1));
        // An id missing from this event leaves the last point unchanged.
        if (index < 0 || ev.getPointerCount() <= index) return;
        lastTouchPoint.set(ev.getX(index), ev.getY(index));
    }

    /**
     * 该条目按下时，增加一个PointerId
     *
     * @param ev
     */
    private void addActivePointer(MotionEvent ev) {
        activePointerIds.add(ev.getPointerId(ev.getActionIndex()));
    }

    /**
     * 该条目松开时，删除该PointerId
     *
     * @param ev
     */
    private void removeActivePointer(MotionEvent ev) {
        int index = activePointerIds.indexOf(ev.getPointerId(ev.getActionIndex()));
        // Removal is by list position, so a pointer id is never taken for a position.
        if (index >= 0) activePointerIds.remove(index);
    }

    /**
     * 清除所有Id
     */
    private void clearActivePointers() {
        activePointerIds.clear();
    }

    /**
     * 获取横向偏移量
     *
     * @param ev
     * @return
     */
    private float getDeltaX(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerIds.get(activePointerIds.size() - 1));
        // A tracked id missing from this event yields zero movement.
        if (index < 0 || index >= ev.getPointerCount()) return 0;

        return ev.getX(index) - lastTouchPoint.x;
    }

    /**
     * 获取纵向偏移量
     *
     * @param ev
     */
    private float getDeltaY(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerIds.get(activePointerIds.size() - 1));
        if (index < 0 || index >= ev.getPointerCount()) return 0;
        return ev.getY(index) - lastTouchPoint.y;
    }

    /**
     * 根据偏移量切换轮播的index
     *
     * @param scroll
     */
    public void scrollByOffset(float scroll) {
        // Movement is inverted: a 30-pixel move right reduces the offset by 30, pulling the
        // previous item into view.
        scroll = -scroll;
        if (itemViews == null || itemViews.size() < 2 || getMeasuredWidth() <= 0)
            return;
        this.scrollOffset += scroll;
        if (scrollOffset < 0) {
            // Index 0 of 3 becomes 2, and an offset of -30 with width 1000 becomes 970.
            this.currentIndex = (this.currentIndex - 1 < 0 ? this.itemViews.size() : this.currentIndex) - 1;  //切换到上一个条目，越界时回到最后一个
            this.scrollOffset = getMeasuredWidth() + scrollOffset;
        }
        if (scrollOffset >= getMeasuredWidth()) {
            // Index 2 of 3 with offset 1030 becomes index 0 with offset 30; each call corrects by
            // one width at most.
            this.currentIndex = (++this.currentIndex) % this.itemViews.size();
            this.scrollOffset = this.scrollOffset - getMeasuredWidth();
        }

        //滑动回调
        if (scrollCallback != null)
            scrollCallback.onScrollProgress(scroll, this.currentIndex + scrollOffset / getMeasuredWidth());
        //当前条目不变时，条目间绘制顺序不变（向左滑动绘制第一个）
        drawNextFirst = previousIndex == currentIndex || previousIndex == -1 ? drawNextFirst : (currentIndex + 1) % itemViews.size() == previousIndex;
        // After an index change, drawNextFirst is true only if the new next item is the old
        // current one, meaning a backward move; remembering the index lets the next call detect a
        // change.
        previousIndex = currentIndex;
        // At offset zero only the current item shows, so the order resets.
        drawNextFirst = drawNextFirst && scrollOffset != 0;
        //添加当前条目到页面中
        if (itemViews.get(currentIndex).getParent() == null)
            addView(itemViews.get(currentIndex));
        //添加下个条目到页面中（如果页面中不存在的话）
        if (itemViews.get((currentIndex + 1) % itemViews.size()).getParent() == null)
            addView(itemViews.get((currentIndex + 1) % itemViews.size()));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (itemViews == null) {
            super.dispatchDraw(canvas);
            return;
        }
        if (itemViews.size() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (itemViews.size() == 1) {
            super.dispatchDraw(canvas);
            return;
        }
        if (itemViews.size() <= currentIndex) {
            super.dispatchDraw(canvas);
            return;
        }
        // Only the current and next items are drawn, whatever else is attached; missing ones are
        // added first in case a detach removed them.
        int index = this.currentIndex;
        //添加条目进去（如果页面中不存在的话）
        if (itemViews.get(currentIndex).getParent() == null)
            addView(itemViews.get(currentIndex));

        if (itemViews.get((currentIndex + 1) % itemViews.size()).getParent() == null)
            addView(itemViews.get((currentIndex + 1) % itemViews.size()));

        // The child drawn second ends up on top.
        if (drawNextFirst) {
            drawChild(canvas, this.itemViews.get((index + 1) % itemViews.size()), getDrawingTime());
            drawChild(canvas, this.itemViews.get(index), getDrawingTime());
        } else {
            drawChild(canvas, this.itemViews.get(index), getDrawingTime());
            drawChild(canvas, this.itemViews.get((index + 1) % itemViews.size()), getDrawingTime());
        }


    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (itemViews == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // Save and restore confine any transform or clip from the callback to this one child.
        canvas.save();
        if (scrollCallback != null)
            scrollCallback.onDrawItem(canvas, this, currentIndex, scrollOffset * 1.0f / getMeasuredWidth(), itemViews.indexOf(child), itemViews.size(), drawNextFirst);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    /**
     * 获取到中间条目的index
     *
     * @return
     */
    private int getCurrentMiddleIndex() {
        if (itemViews == null || getMeasuredWidth() == 0) return 0;

        // With width 1000, offset 499 gives the current index and 500 the next one.
        return scrollOffset < getMeasuredWidth() / 2f ? currentIndex : (currentIndex + 1) % itemViews.size();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation.getAnimatedValue().equals(animationEndValue)) {
            // Reported before the final offset update below, so the offset has not yet wrapped.
            notifyPageSettled(animation);
            isInteracting = false;
            if (autoScrollRunning)
                scheduleAutoScroll();
            animation.cancel();
        }
        // The negated difference makes scrollByOffset set the offset exactly to the animated
        // value; reaching the width steps to the next item at offset zero.
        scrollByOffset(-(Float) animation.getAnimatedValue() + scrollOffset);
    }

    private void notifyPageSettled(ValueAnimator animator) {
        if (scrollCallback != null)
            scrollCallback.onScrollSettled(getCurrentMiddleIndex());
    }

    /**
     * 轮播
     */
    public void scheduleAutoScroll() {
        if (itemViews == null || itemViews.size() < 2 || !canAutoScroll) return;
        autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollInterval);
    }

    /**
     * 开始轮播
     */
    public void startAutoScroll() {
        autoScrollRunning = true;
        // Avoids a second queued message; during interaction the step is queued when the animation
        // ends instead.
        if (!isInteracting && !autoScrollHandler.hasMessages(0))
            scheduleAutoScroll();
    }

    /**
     * 停止轮播
     */
    public void stopAutoScroll() {
        autoScrollRunning = false;
        // A running animation still finishes but queues no further step.
        autoScrollHandler.removeMessages(0);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
