/*
 * Moves the header and the content together by one offset held in a PtrIndicator. Touch moves set
 * that offset directly, divided by a resistance, and after release a ValueAnimator drives it. The
 * status goes from INIT to PREPARE on the first pull, to LOADING on a release past the refresh
 * offset, to COMPLETE after refreshComplete(), and back to INIT once the offset is 0 again.
 * Registered PtrUiHandlers hear every position and status change. The RefreshHandler decides
 * whether a pull may start and is told when a refresh begins. The frame expects a header plus at
 * least one content child.
 */
package com.ralsavex.check.base.view.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavex.check.base.view.pulltorefresh.handler.PtrUiHandler;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.indicator.PtrIndicator;

import java.util.ArrayList;

/**
 * Pull-to-refresh container. The header view sits above the content; pulling the content down
 * (when the {@link RefreshHandler} allows it) reveals the header, and releasing past the refresh
 * offset starts a refresh, which lasts until {@link #refreshComplete()}.
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * Status values in lifecycle order. Only LOADING counts as refreshing, and COMPLETE blocks new
     * pulls until the header has closed.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** Pull distance divided by this gives the header offset. */
    private static final float RESISTANCE = 1.7f;

    private final PtrIndicator indicator = new PtrIndicator();
    private final ArrayList<PtrUiHandler> uiHandlers = new ArrayList<>();
    private final int touchSlop;
    private View headerView;
    private RefreshHandler refreshHandler;
    /**
     * -1 means unset: the header is measured normally and its measured height is used.
     */
    private int headerHeight = -1;
    private int headerWidth = -1;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean keepHeaderWhenRefresh = true;
    private boolean refreshEnabled = true;
    private boolean disableWhenHorizontalMove;
    private byte status = PTR_STATUS_INIT;

    /**
     * Where the touch started. downY is moved when a pull begins so the offset continues from
     * where the header already is.
     */
    private float downX;
    private float downY;
    /**
     * pulling means this frame owns the current gesture, horizontalMove means the gesture was
     * locked as sideways, and cancelSent means the children already got ACTION_CANCEL for it.
     */
    private boolean pulling;
    private boolean horizontalMove;
    private boolean cancelSent;
    private ValueAnimator scroller;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Registers a header that follows the pull (see {@link PtrUiHandler}).
     */
    public PtrFrameLayout addPtrUIHandler(PtrUiHandler header) {
        if (header != null && !uiHandlers.contains(header)) {
            uiHandlers.add(header);
        }
        return this;
    }

    /**
     * Puts the view shown above the content while pulling.
     */
    public PtrFrameLayout setHeaderView(View header) {
        if (headerView != null && headerView != header) {
            removeView(headerView);
        }
        headerView = header;
        // A header that is still in another parent is detached first. Index 0 makes it the first
        // child, so it is drawn below the content.
        if (header != null && header.getParent() != this) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            if (lp == null) {
                // Default params use the fixed header height when setHeaderHeight was called
                // before this, and wrap content otherwise.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight > 0 ? headerHeight : LayoutParams.WRAP_CONTENT);
            }
            addView(header, 0, lp);
        }
        if (header instanceof PtrUiHandler) {
            addPtrUIHandler((PtrUiHandler) header);
        }
        return this;
    }

    public PtrFrameLayout setHeaderHeight(int height) {
        headerHeight = height;
        indicator.setHeaderHeight(height);
        return this;
    }

    public PtrFrameLayout setHeaderWidth(int width) {
        headerWidth = width;
        return this;
    }

    public PtrFrameLayout setDurationToClose(int duration) {
        durationToClose = duration;
        return this;
    }

    public PtrFrameLayout setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
        return this;
    }

    /**
     * Whether the header stays open (at its own height) while the refresh runs.
     */
    public PtrFrameLayout setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
        return this;
    }

    public PtrFrameLayout setRefreshHandler(RefreshHandler handler) {
        refreshHandler = handler;
        return this;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * When true, a drag that starts mostly sideways never moves the header.
     */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * Ends the refresh: the header closes and the frame becomes idle.
     */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        // Handlers are iterated over a copy, so a handler may add or remove handlers inside its
        // callback.
        for (PtrUiHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        // While a finger is still down with the header open, closing waits for the release, where
        // onRelease sees COMPLETE and closes over durationToCloseHeader.
        if (indicator.isUnderTouch() && !indicator.isInStartPosition()) {
            return;
        }
        if (indicator.isInStartPosition()) {
            reset();
        } else {
            animateOffsetTo(0, durationToCloseHeader);
        }
    }

    private int getHeaderHeight() {
        if (headerHeight > 0) {
            return headerHeight;
        }
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private ArrayList<View> getContentViews() {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                views.add(child);
            }
        }
        return views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixed header height overrides the header's own measurement. Its width is headerWidth
        // only when that is set and the header is not MATCH_PARENT; otherwise it is the frame's
        // width.
        if (headerView != null && headerHeight > 0) {
            int widthSpec = headerWidth > 0 && headerView.getLayoutParams().width != LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        // Updated on every measure pass, because with wrap content the header height is only known
        // after measuring.
        indicator.setHeaderHeight(getHeaderHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts every child at the top. The header is then placed so its bottom edge
        // sits at the offset: height 120 and offset 50 give a top of -70 plus padding. The content
        // is shifted down by the offset, so a relayout keeps the pull position.
        int offset = indicator.getCurrentOffset();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                int height = child.getMeasuredHeight();
                int l = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - child.getMeasuredWidth()) / 2;
                int t = getPaddingTop() + offset - height;
                child.layout(l, t, l + child.getMeasuredWidth(), t + height);
            } else if (offset != 0) {
                child.offsetTopAndBottom(offset);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With fewer than two children there is no content to pull, so the frame behaves as a
        // plain FrameLayout.
        if (!isEnabled() || !refreshEnabled || headerView == null || getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                horizontalMove = false;
                cancelSent = false;
                indicator.setUnderTouch(true);
                // A touch during a settle animation stops it where it is, and if the header is
                // partly open the gesture goes on as a pull from that offset. While loading, the
                // animation is left running.
                if (scroller != null && scroller.isRunning() && status != PTR_STATUS_LOADING) {
                    scroller.cancel();
                    pulling = indicator.getCurrentOffset() > 0;
                }
                super.dispatchTouchEvent(ev);
                // Always consumed, after the children have also seen the down, so this frame keeps
                // receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!pulling) {
                    // While loading or completing, a new drag never starts a pull and goes to the
                    // children.
                    if (horizontalMove || status == PTR_STATUS_LOADING || status == PTR_STATUS_COMPLETE) {
                        return super.dispatchTouchEvent(ev);
                    }
                    if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontalMove = true;
                        return super.dispatchTouchEvent(ev);
                    }
                    // A pull starts only on a downward move past touch slop that the
                    // RefreshHandler allows, or on any such move when there is no handler.
                    if (dy > touchSlop && (refreshHandler == null
                            || refreshHandler.checkCanDoRefresh(getContentViews(), downX, downY, dx, dy))) {
                        pulling = true;
                        // Re-bases the start so the current offset is kept: with offset 50 and the
                        // finger at y 400, downY becomes 315 and dy 85, and 85 / 1.7 gives 50
                        // again, so the header does not jump.
                        downY = ev.getY() - indicator.getCurrentOffset() * RESISTANCE;
                        dy = ev.getY() - downY;
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                // Once per gesture the children get ACTION_CANCEL, so they drop pressed states and
                // their own scrolling.
                if (!cancelSent) {
                    cancelSent = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (status == PTR_STATUS_INIT) {
                    status = PTR_STATUS_PREPARE;
                }
                // The header moves one pixel for every 1.7 pixels of finger travel, so 170 gives
                // 100, and pushing up past the start stops at 0.
                moveTo(Math.max(0, (int) (dy / RESISTANCE)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.setUnderTouch(false);
                // A release with the header open still settles it, even if this gesture never
                // pulled, for example a tap while the refreshing header is shown.
                if (pulling || indicator.getCurrentOffset() > 0) {
                    pulling = false;
                    onRelease();
                    // The children were already cancelled, so they must not see this up. Otherwise
                    // they get it, and a tap on the content still works.
                    if (cancelSent) {
                        return true;
                    }
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void onRelease() {
        // A release past the refresh offset starts the refresh and settles at the header height if
        // the header is kept open (120 over 200 ms, for example), or at 0 if not. A release while
        // loading settles the same way. Any other release closes the header, taking
        // durationToCloseHeader after a completed refresh.
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            startRefresh();
            animateOffsetTo(keepHeaderWhenRefresh ? getHeaderHeight() : 0, durationToClose);
        } else if (status == PTR_STATUS_LOADING) {
            animateOffsetTo(keepHeaderWhenRefresh ? getHeaderHeight() : 0, durationToClose);
        } else {
            animateOffsetTo(0, status == PTR_STATUS_COMPLETE ? durationToCloseHeader : durationToClose);
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        for (PtrUiHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (refreshHandler != null) {
            refreshHandler.onRefreshBegin(this);
        }
    }

    private void animateOffsetTo(int target, int duration) {
        if (scroller != null) {
            scroller.cancel();
        }
        final int from = indicator.getCurrentOffset();
        if (from == target) {
            onScrollFinished();
            return;
        }
        scroller = ValueAnimator.ofInt(from, target);
        scroller.setDuration(Math.max(0, duration));
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            // Set on cancel so a superseded animation skips the end check, because onAnimationEnd
            // also fires after a cancel.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onScrollFinished();
                }
            }
        });
        scroller.start();
    }

    private void onScrollFinished() {
        // Getting back to 0 ends the cycle after COMPLETE, or after a PREPARE pull released short
        // of the refresh offset. LOADING stays until refreshComplete().
        if (indicator.isInStartPosition() && (status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE)) {
            reset();
        }
    }

    private void reset() {
        status = PTR_STATUS_INIT;
        for (PtrUiHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIReset(this);
        }
    }

    private void moveTo(int offset) {
        int change = offset - indicator.getCurrentOffset();
        if (change == 0) {
            return;
        }
        // Every child, header included, moves by the difference, so one offset keeps header and
        // content together.
        indicator.setCurrentOffset(offset);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUiHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIPositionChange(this, indicator.isUnderTouch(), status, indicator);
        }
        // Reaching 0 after a completed refresh resets as soon as no finger is down, even in the
        // middle of an animation.
        if (offset == 0 && !indicator.isUnderTouch() && status == PTR_STATUS_COMPLETE) {
            reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer moves the children of a detached view, and the
        // cancelled flag keeps it from changing the status.
        if (scroller != null) {
            scroller.cancel();
        }
    }
}
