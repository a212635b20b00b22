/*
 * Shows a looping horizontal carousel of item views, drawing at most the previous, current and
 * next item and letting a ScrollCallback place each one on the canvas. Position is held as
 * currentIndex plus a pixel scrollOffset, and scrollBy is where both change, wrapping the index at
 * either end; finger drags and scroll-animator updates both feed it. When a drag ends,
 * computeTargetIndex picks a page and animateTo eases the offset to 0 or one item width. Reaching
 * that end reports the settled page and, while attached, posts a delayed message whose handler
 * starts the next automatic step unless isScrollLocked is set.
 */
package com.ralsavex.check.support.ui.autoscroll;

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

import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.common.ZZFrameLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;

public class ZZAutoScrollContainer extends ZZFrameLayout
        implements ValueAnimator.AnimatorUpdateListener, AttachStateListener {

    /**
     * 可以滑动的最小速度
     */
    private static final float minFlingVelocity = AppUtils.getDimensionProvider().dp2px(400);

    /**
     * 可以滑动的最小距离
     */
    private static final float minFlingDistance = AppUtils.getDimensionProvider().dp2px(25);

    /**
     * Pointer ids in the order they went down; the last entry is the finger whose movement drives
     * the deltas and lastTouch.
     */
    private ArrayList<Integer> pointerIds = new ArrayList<>();
    /**
     * Position of the tracked pointer at the previous event; move deltas are measured from here.
     */
    private PointF lastTouch = new PointF();
    /**
     * Pixels scrolled past the left edge of currentIndex; scrollBy wraps it by one item width when
     * it drops below 0 or reaches itemWidth.
     */
    private float scrollOffset;
    private int currentIndex;
    private VelocityTracker velocityTracker = null;
    private boolean canAutoScroll = false;
    /**
     * Milliseconds for a full one-item animation at step 1; animateTo scales it by the distance
     * still left.
     */
    private int scrollDuration = 200;
    /**
     * Page width in pixels; while it is 0, scrollBy does nothing and getCurrentMiddleIndex returns
     * 0.
     */
    private int itemWidth;
    private float downX = 0;
    private ValueAnimator scrollAnimator;
    /**
     * Milliseconds between a page settling and the next automatic step message.
     */
    private int autoScrollSpace = 5000;
    /**
     * Set by any touch and by the automatic step, cleared only when an animation reaches its end;
     * the handler ignores messages while it is set.
     */
    private boolean isScrollLocked = false;
    private boolean isWindowAttached = false;
    /**
     * Index seen by the previous scrollBy, -1 before the first call; used to tell which way the
     * index last changed.
     */
    private int lastIndex = -1;
    /**
     * True after the index last moved backward to the preceding item, and cleared once the offset
     * is exactly 0; passed to the callback as isWrapped.
     */
    private boolean isWrapping;
    private int touchSlop = AppUtils.getDimensionProvider().dp2px(2.0f);
    private boolean isDragging = false;
    private ArrayList<View> items;
    private int pageSpacing = AppUtils.getDimensionProvider().dp2px(10f);
    /**
     * End value of the current animator, 0 or itemWidth; onAnimationUpdate compares each frame
     * against it to detect the end.
     */
    private float animEndOffset;

    private OnItemClickListener itemClickListener;

    private ScrollCallback scrollCallback;

    /**
     * Each message 0 runs one automatic step, only when nothing is locked and the view is
     * attached: it locks scrolling, asks the callback for a start delay and animates forward.
     */
    private Handler autoScrollHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isScrollLocked && isWindowAttached) {
                isScrollLocked = true;
                long rstDelay = 0;
                if (scrollCallback != null) {
                    rstDelay = scrollCallback.getScrollDelay(getCurrentMiddleIndex());
                }
                // Any index other than currentIndex makes animateTo run the offset up to
                // itemWidth, which scrollBy turns into one step forward.
                animateTo(rstDelay, currentIndex + 1 % items.size(), 1f);
            }
        }
    };

    public ZZAutoScrollContainer(Context context) {
        super(context);
    }

    public ZZAutoScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads auto-scroll, animation duration and spacing, keeping the field defaults of 200 and
        // 5000 ms when an attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScroll);
        canAutoScroll = a.getBoolean(R.styleable.AutoScroll_canAutoScroll, false);
        scrollDuration = a.getInteger(R.styleable.AutoScroll_scrollAnimationDuration, scrollDuration);
        autoScrollSpace = a.getInteger(R.styleable.AutoScroll_autoScrollSpace, autoScrollSpace);
        a.recycle();
    }

    public ZZAutoScrollContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only canAutoScroll is read here; duration and spacing keep their defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScroll);
        canAutoScroll = a.getBoolean(R.styleable.AutoScroll_canAutoScroll, false);
        a.recycle();
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    public void setOnClickItemListener(OnItemClickListener onClickItemListener) {
        // Null leaves the current listener in place.
        if (onClickItemListener == null) {
            return;
        }
        this.itemClickListener = onClickItemListener;
    }

    /**
     * Width in pixels of one page; offsets, midpoints and animation durations are all measured
     * against it.
     */
    public void setItemWidth(int maxCardWidth) {
        this.itemWidth = maxCardWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * 设置轮循的Items
     * @param items Item数据
     * @param callback 滚动回调
     */
    public void setItems(ArrayList<View> items, ScrollCallback callback) {
        // Pending auto steps and a running animation are stopped first so neither acts on the old
        // list.
        autoScrollHandler.removeMessages(0);
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        this.items = items;
        scrollCallback = callback;

        removeAllViews();
        addItemViews();

        // Restart at the first page with no partial scroll.
        currentIndex = 0;
        scrollOffset = 0;
        if (scrollCallback != null) {
            scrollCallback.getScrollDelay(getCurrentMiddleIndex());
            scrollCallback.onScrollProgress(0, 0);
            scrollCallback.onPageSettled(getCurrentMiddleIndex());
        }

        // Index equals currentIndex and the offset is 0, so the animation runs from 0 to 0;
        // hitting animEndOffset reports the settled page and, when attached, schedules the first
        // automatic step.
        animateTo(0, currentIndex, 1f);
    }

    /**
     * Skips views that already have a parent, since adding a child that has one throws; this lets
     * attach re-add the items after detach removed them.
     */
    private void addItemViews() {
        if (items != null) {
            for (View view : items) {
                if (view.getParent() == null) {
                    addView(view);
                }
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The callback can opt out, leaving the event to the default handling.
        if (scrollCallback != null && !scrollCallback.canHandleTouch()) {
            return super.onTouchEvent(event);
        }

        // Any handled touch event blocks automatic steps until an animation settles.
        isScrollLocked = true;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        // A click fires on ACTION_UP when no drag started, before the item check, with the page
        // nearest the middle.
        if (!isDragging && event.getAction() == MotionEvent.ACTION_UP && itemClickListener != null) {
            itemClickListener.onItemClick(getCurrentMiddleIndex());
        }

        boolean ret = super.onTouchEvent(event);
        // With no items, only the base handling applies.
        if (items == null || items.size() < 1) {
            return ret;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            autoScrollHandler.removeMessages(0);

            downX = event.getX();
            clearPointers();
            addPointer(event);
            updateLastTouch(event);

            // Moves nothing but pushes the current progress to the callback and redraws.
            scrollBy(0);

            if (scrollCallback != null) {
                scrollCallback.getScrollDelay(getCurrentMiddleIndex());
            }

            // Stops any animation so the finger takes over from wherever it stopped.
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.cancel();
            }
            scrollAnimator = null;

            // Reuses an existing tracker, emptied, rather than obtaining a new one.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }

            velocityTracker.addMovement(event);

            return true;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // The new finger becomes the tracked one, and lastTouch jumps to it so the next delta
            // does not include the gap between fingers.
            addPointer(event);
            updateLastTouch(event);
            return true;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // The lifted id is dropped and lastTouch moves to the last remaining pointer.
            removePointer(event);
            updateLastTouch(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = getDeltaX(event);
            float deltaY = getDeltaY(event);
            updateLastTouch(event);

            // Dragging starts once a single event moves at least touchSlop horizontally and more
            // horizontally than vertically; the deltas are per event, not totals since
            // ACTION_DOWN.
            if (!isDragging && Math.abs(deltaX) >= touchSlop && Math.abs(deltaY) < Math.abs(deltaX)) {
                isDragging = true;
            }

            if (!isDragging) {
                return true;
            }

            // Stops the parent from taking the gesture while this view drags.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (deltaX != 0) {
                scrollBy(deltaX);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            clearPointers();
            isDragging = false;
            getParent().requestDisallowInterceptTouchEvent(false);

            if (velocityTracker != null) {
                // Velocity in pixels per second, capped at the platform's maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000,
                        ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
            }

            int targetIndex = computeTargetIndex(event);

            // Fraction of scrollDuration needed at finger speed: width 300, duration 200 and 3000
            // px/s give 300 / 200 / 3 = 0.5, halving the animation; zero velocity gives infinity,
            // which clamps to 1.
            float slideStep = velocityTracker == null ? 1f
                    : getItemWidth() * 1.0f / scrollDuration / (velocityTracker.getXVelocity() / 1000);
            slideStep = Math.abs(slideStep) > 1f ? 1f : Math.abs(slideStep);
            slideStep = slideStep < 0.1f ? 0.1f : slideStep;
            slideStep = slideStep > 1.1f ? 1.1f : slideStep;

            // The tracker is dropped; the next ACTION_DOWN obtains a new one.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
            velocityTracker = null;
            animateTo(0, targetIndex, slideStep);

            return true;
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the item views that detaching removed, then resumes auto-scrolling.
        addItemViews();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops automatic steps before removing the children; the items list is kept for the next
        // attach.
        onDetach();
        removeAllViews();
    }

    /**
     * Duration is proportional to the distance left: width 300, offset 75, step 1 and duration 200
     * give 200 × 75/300 = 50 ms back to the current page, or 200 × (1 − 0.25) = 150 ms forward.
     * Any index other than currentIndex is treated as the next page.
     */
    private void animateTo(long startDelay, int index, float step) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        if (index == currentIndex) {
            animEndOffset = 0;
            scrollAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
            scrollAnimator.setDuration((long) (step * scrollDuration * (scrollOffset / getItemWidth())));
        } else {
            animEndOffset = getItemWidth();
            scrollAnimator = ValueAnimator.ofFloat(scrollOffset, getItemWidth());
            scrollAnimator.setDuration((long) (step * scrollDuration * (1 - scrollOffset / (float) (getItemWidth()))));
        }
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // A fresh animator is built each call, so the listener is added each time.
        scrollAnimator.addUpdateListener(this);
        scrollAnimator.setStartDelay(startDelay);
        scrollAnimator.start();
    }

    /**
     * Without a tracker, the nearest page by offset wins; otherwise a fling picks a page only if
     * it is fast, long enough, and its velocity does not oppose the net travel.
     */
    private int computeTargetIndex(MotionEvent event) {
        if (event == null || velocityTracker == null) {
            return getCurrentMiddleIndex();
        } else {
            boolean judgeBySpeed = false;
            boolean judgeByDirection = false;
            if (Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity
                    && Math.abs(event.getX() - downX) > minFlingDistance) {
                judgeBySpeed = true;
            }
            // judgeByDirection stays false when velocity and net travel have opposite signs.
            if ((velocityTracker.getXVelocity() > 0 && event.getX() - downX < 0)
                    || (velocityTracker.getXVelocity() < 0 && event.getX() - downX > 0)) {

            } else {
                judgeByDirection = true;
            }
            // Finger moving right lowers the offset toward 0, so currentIndex is the page on the
            // left; moving left, e.g. −1500 px/s over −60 px, targets currentIndex + 1.
            if (judgeBySpeed && judgeByDirection) {
                if (velocityTracker.getXVelocity() > 0) {
                    return currentIndex;
                } else {
                    return currentIndex + 1;
                }
            } else {
                return getCurrentMiddleIndex();
            }
        }
    }

    private void updateLastTouch(MotionEvent event) {
        // Does nothing when no pointer is tracked or the tracked id is missing from this event.
        if (pointerIds.size() == 0) {
            return;
        }
        int idx = event.findPointerIndex(pointerIds.get(pointerIds.size() - 1));
        if (idx < 0 || event.getPointerCount() <= idx) {
            return;
        }
        lastTouch.set(event.getX(idx), event.getY(idx));
    }

    private void addPointer(MotionEvent event) {
        // The action index names the pointer that just went down.
        int idx = event.getActionIndex();
        pointerIds.add(event.getPointerId(idx));
    }

    private void removePointer(MotionEvent event) {
        int idx = event.getActionIndex();
        int pid = event.getPointerId(idx);
        int index = pointerIds.indexOf(pid);
        if (index >= 0) {
            pointerIds.remove(index);
        }
    }

    private void clearPointers() {
        pointerIds.clear();
    }

    private float getDeltaX(MotionEvent event) {
        // Expects at least one tracked pointer; returns 0 when that pointer is not in the event.
        int idx = event.findPointerIndex(pointerIds.get(pointerIds.size() - 1));
        if (idx < 0 || event.getPointerCount() <= idx) {
            return 0;
        }
        float ndx = event.getX(idx);
        return ndx - lastTouch.x;
    }

    private float getDeltaY(MotionEvent event) {
        int idx = event.findPointerIndex(pointerIds.get(pointerIds.size() - 1));
        if (idx < 0 || event.getPointerCount() <= idx) {
            return 0;
        }
        float y = event.getY(idx);
        return y - lastTouch.y;
    }

    /**
     * Positive d (finger moving right) lowers the offset. With width 300, four items, index 2 and
     * offset 10, scrollBy(30) gives offset −20, then index 1 and offset 280. Needs at least two
     * items and a positive width.
     */
    public void scrollBy(float d) {
        d = -d;
        if (items == null || items.size() < 2 || getItemWidth() <= 0) {
            return;
        }

        // touch movement for dx px
        scrollOffset += d;

        int size = items.size();
        if (scrollOffset < 0) {
            // level down
            currentIndex = currentIndex - 1 < 0 ? size - 1 : currentIndex - 1;
            // Only one wrap happens per call in each direction.
            scrollOffset = getItemWidth() + scrollOffset;
        }

        if (scrollOffset >= getItemWidth()) {
            // level up
            currentIndex = (currentIndex + 1) % size;
            scrollOffset = scrollOffset - getItemWidth();
        }

        if (scrollCallback != null) {
            // Fractional position, e.g. index 1 with offset 280 of 300 reports 1.93.
            scrollCallback.onScrollProgress(d, (float) currentIndex + (scrollOffset / (float) (getItemWidth())));
        }

        // check if the animate is "looping" in direction style
        if (lastIndex == currentIndex || lastIndex == -1) {
            // not changed or not valid, inherit last state
        } else {
            isWrapping = false; // initialized to false
            // The new index is the one just before lastIndex, so the index moved backward.
            if ((currentIndex + 1) % size == lastIndex) {
                isWrapping = true;
            }
        }

        lastIndex = currentIndex;
        // An exact offset of 0 clears the backward state.
        isWrapping = isWrapping == false || scrollOffset == 0 ? false : true;

        invalidate();
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Draws the target page and its two neighbours in order, each with the same step so the
     * callback can offset them relative to each other.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (items == null) {
            super.dispatchDraw(canvas);
            return;
        }

        if (items.size() == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        if (items.size() == 1) {
            // A single item is drawn alone with every index and step at 0.
            drawItem(canvas, items.get(0), getDrawingTime(), 0, 0, 0, 0);
            return;
        }

        // An index beyond the list falls back to the normal drawing.
        if (items.size() <= currentIndex) {
            super.dispatchDraw(canvas);
            return;
        }

        // Past halfway the next page becomes the target: width 300 and offset 200 give step
        // −0.667, then target + 1 with step 0.333; offset 100 keeps the current page with step
        // −0.333.
        int targetIndex = currentIndex;
        float step = -scrollOffset * 1f / (float) getItemWidth();
        if (scrollOffset > getItemWidth() / 2) {
            targetIndex = (currentIndex + 1) % items.size();
            step = step + 1;
        }

        // The left neighbour of page 0 is the last item.
        int leftIndex = targetIndex - 1 >= 0 ? targetIndex - 1 : items.size() - 1;
        // nextIndex is passed unwrapped, so it can be −1 here and equal to the size for the right
        // neighbour.
        drawItem(canvas, items.get(leftIndex), getDrawingTime(), targetIndex, step, leftIndex, targetIndex - 1);

        drawItem(canvas, items.get(targetIndex), getDrawingTime(), targetIndex, step, targetIndex, targetIndex);

        int rightIndex = (targetIndex + 1) % items.size();
        drawItem(canvas, items.get(rightIndex), getDrawingTime(), targetIndex, step, rightIndex, targetIndex + 1);
    }

    /**
     * The callback transforms the canvas between save and restore, so each child's transform stays
     * separate; returns drawChild's result.
     */
    protected boolean drawItem(Canvas canvas, View child, long drawingTime, int currentIndex, float step, int itemIndex, int nextIndex) {
        if (items == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.save();
        boolean more;
        if (scrollCallback != null) {
            scrollCallback.drawItem(canvas, this, child, currentIndex, step, itemIndex, nextIndex, items.size(), isWrapping, pageSpacing);
        }
        more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    private int getCurrentMiddleIndex() {
        if (items == null || getItemWidth() == 0) {
            return 0;
        }
        // Exactly half counts as the next page: width 300 and offset 150 give (currentIndex + 1) %
        // size.
        return scrollOffset < getItemWidth() / 2.0f ? currentIndex : (currentIndex + 1) % items.size();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is a boxed Float, and animEndOffset is boxed to match, so only an
        // exact end value counts.
        if (valueAnimator.getAnimatedValue().equals(animEndOffset)) {
            notifySettled(valueAnimator);
            isScrollLocked = false;

            if (isWindowAttached) {
                scheduleAutoScroll();
            }

            // Canceling after the end keeps later frames from reporting again.
            valueAnimator.cancel();
        }
        // scrollBy negates its argument, so this sets the offset to the animated value; it runs
        // after the settled check, so reaching itemWidth wraps to the next index only afterward.
        scrollBy(-(Float) valueAnimator.getAnimatedValue() + scrollOffset);
    }

    private void notifySettled(ValueAnimator valueAnimator) {
        if (scrollCallback != null) {
            scrollCallback.onPageSettled(getCurrentMiddleIndex());
        }
    }

    public void scheduleAutoScroll() {
        // Needs at least two items and auto-scroll enabled; otherwise no message is posted.
        if (items == null || items.size() < 2 || !canAutoScroll) {
            return;
        }
        autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollSpace);
    }

    @Override
    public void onAttach() {
        isWindowAttached = true;
        // Only schedules when no touch or animation holds the lock and no step is already pending.
        if (!isScrollLocked && !autoScrollHandler.hasMessages(0)) {
            scheduleAutoScroll();
        }
    }

    @Override
    public void onDetach() {
        isWindowAttached = false;
        // Pending automatic steps are dropped while detached.
        autoScrollHandler.removeMessages(0);
    }
}
