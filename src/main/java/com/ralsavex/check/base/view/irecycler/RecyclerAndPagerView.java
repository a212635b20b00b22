/*
 * Parent RecyclerView that holds a child RecyclerView, reached through a ScrollableChild handed in
 * via ScrollableChildCallback, and splits vertical drags and flings between the two. During a
 * child drag the parent scrolls first, upward until it reaches its bottom and downward once the
 * child is at its top. The parent's own drags are passed to the child when the parent is at its
 * bottom and the child can still scroll up, or when the child is not at its top. For flings an
 * OverScroller only tracks the decaying speed; when the flinging list goes idle with speed left,
 * the rest is handed to the other list. A ScrollInterceptor can claim scrolls, flings and touches
 * first, and horizontal drags over horizontally scrollable children are not intercepted.
 */
package com.ralsavex.check.base.view.irecycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.check.base.view.viewpager.LoopCenterViewPager;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.homescroll.ScrollableChild;

import java.lang.reflect.Field;

/**
 * 自定义解析View的滑动事件
 * 核心：解决父滚动View和子滚动View的滑动冲突问题
 *
 */

public class RecyclerAndPagerView extends ZZRecyclerView {

    private final String TAG = RecyclerAndPagerView.class.getSimpleName();

    //默认不打开日志
    private boolean DEBUG = false;

    /** 滑动帮助类 */
    private NestedScrollingParentHelper mParentHelper;
    /**
     * Never moves any view; it is flung from 0 only so getCurrVelocity can report how much fling
     * speed remains for the handoff.
     */
    private OverScroller mScroller;
    /**
     * Set when the scrollable child attaches, or fetched lazily by isChildShown.
     */
    private RecyclerView childRecyclerView;

    /** 用于视图fling的view*/
    private View flingTarget;
    /** 1 向上滑动  -1 向下滑动*/
    private int flingDirection = 1;
    /**
     * 用于区分横向还是纵向滚动的变量
     */
    private int mTouchSlop;
    /**
     * Recorded on ACTION_DOWN in dispatchTouchEvent, read by isHorizontalScrollTouch.
     */
    private float mInitialMotionX;
    private float mInitialMotionY;

    private ScrollableChild scrollableChild;
    private ScrollInterceptor scrollInterceptor;

    /**
     * Given to the host of the child list so the child's attach and scroll events reach this view.
     */
    public ScrollableChildCallback getOnScrollableChildCallback() {
        return scrollableChildCallback;
    }

    private ScrollableChildCallback scrollableChildCallback = new ScrollableChildCallback() {
        @Override
        public void onScrollableChildAttached(ScrollableChild child) {
            scrollableChild = child;
            childRecyclerView = scrollableChild.getChildRecyclerView();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The child stopped while it was the fling target and the tracked fling is still
            // running, so the parent continues with the leftover speed: a child fling of -3000
            // sets direction -1, and with 1200 left the parent flings at -1200.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && flingTarget == recyclerView
                    && mScroller != null
                    && !mScroller.isFinished()) {
                fling(0, (int) mScroller.getCurrVelocity() * flingDirection);
                mScroller.abortAnimation();
            }
            // Pre callbacks report the child list's events; Post callbacks, in the constructor's
            // listener, report the parent's own.
            if (scrollListener != null) {
                scrollListener.onPreScrollStateChanged(recyclerView, newState);
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (scrollListener != null) {
                scrollListener.onPreScrolled(recyclerView, dx, dy);
            }
        }
    };

    public interface ScrollListener {
        void onPreScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPostScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPreScrollStateChanged(RecyclerView recyclerView, int newState);

        void onPostScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollInterceptor(ScrollInterceptor scrollInterceptor) {
        this.scrollInterceptor = scrollInterceptor;
    }

    public RecyclerAndPagerView(Context context) {
        this(context, null);
    }

    public RecyclerAndPagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Over-scroll effects are off, and the system touch slop sets the distance before a move
     * counts as horizontal.
     */
    public RecyclerAndPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mParentHelper = new NestedScrollingParentHelper(this);
        mScroller = new OverScroller(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        addOnScrollListener(new OnScrollListener() {

            /**
             * 父列表停止滚动时，若 fling 尚未结束，把剩余速度交给子列表继续 fling
             */
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    logDebug("onScrollStateChanged: Parent " + (mScroller != null) + "<><>" + !mScroller.isFinished());
                    // The parent stopped while it was the fling target, so the leftover speed goes
                    // to the child if it is shown; the scroller is aborted either way so the
                    // handoff happens only once.
                    if (flingTarget == recyclerView && mScroller != null && !mScroller.isFinished()) {
                        if (isChildShown()) {
                            logDebug("onScrollStateChanged: Parent fling " + mScroller.getCurrVelocity());
                            childRecyclerView.fling(0, (int) mScroller.getCurrVelocity() * flingDirection);
                        }

                        logDebug("onScrollStateChanged  abortAnimation ");
                        mScroller.abortAnimation();
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onPostScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onPostScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    @Override
    public int getNestedScrollAxes() {
        // 只支持竖向滑动
        return View.SCROLL_AXIS_VERTICAL;
    }

    /**
     * 始终接受子滚动View发起的嵌套滚动
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Accepts nested scroll on any axes from any child, so the child list's drags and flings
        // always reach the pre-scroll and pre-fling hooks.
        logDebug("onStartNestedScroll: Parent");
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        logDebug("onNestedScrollAccepted: Parent");
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View child) {
        logDebug("onStopNestedScroll: Parent");
        mParentHelper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Distance the child leaves unconsumed is ignored; all sharing is decided in
        // onNestedPreScroll.
        logDebug("onNestedScroll: Parent");
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        logDebug("onNestedPreScroll: Parent");
        // A true result means the interceptor has already handled the distance and filled
        // consumed.
        if (scrollInterceptor != null) {
            //布局可以响应滑动
            if (scrollInterceptor.onNestedPreScroll(target, dx, dy, consumed)) {
                return;
            }
        }

        if (!isChildShown()) {
            return;
        }
        // 子滚动视图被拖动时：上滑且父滚动视图未到底，或下滑且子滚动视图已到顶，则由父滚动视图自己滚动
        if (childRecyclerView.getScrollState() != SCROLL_STATE_DRAGGING) {
            return;
        }
        // For example dy = 30 (content moving up) with the parent above its bottom scrolls the
        // parent 30 px and the child not at all; dy = -30 with the child at its top scrolls the
        // parent down instead.
        if ((dy > 0 && !isParentAtBottom())
                || (dy < 0 && isChildAtTop())) {
            consumed[1] = dy;//父滚动View消费全部位移
            scrollBy(0, dy);
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        logDebug("onNestedFling: Parent " + velocityY);
        // Records the child's fling after it has decided to fling; returning false lets the child
        // carry on.
        trackFling(target, velocityY);
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        logDebug("onNestedPreFling: Parent " + velocityY);
        if (scrollInterceptor != null) {
            //拦截本次触摸事件
            if (scrollInterceptor.onPreFling(target, velocityX, velocityY))
                return true;
        }

        // An upward fling from the child while the parent can still scroll is taken by the parent;
        // tracking it lets the leftover speed pass to the child when the parent stops.
        if (velocityY > 0 && isChildShown() && !isParentAtBottom()) {
            trackFling(this, velocityY);
            fling(0, (int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (scrollInterceptor != null) {
            if (scrollInterceptor.onNestedPreScroll(this, dx, dy, consumed)) {
                logDebug("dispatchNestedPreScroll: Child-1 " + dy);
                return true;
            }
        }

        // Redirects the parent's own drag to the child when the parent is at its bottom and the
        // child can still scroll up, or when dragging down while the child is not at its top.
        if (isChildShown() && ((dy > 0 && isParentAtBottom() && !isChildAtBottom())
                || (dy < 0 && !isChildAtTop()))) {
            logDebug("dispatchNestedPreScroll: Child-2 " + dy);
            consumed[1] = dy;//告知RecyclerView位移已全部消费，自身不再滚动
            //把dy交给子滚动View滚动
            childRecyclerView.scrollBy(0, dy);
            return true;
        } else {
            logDebug("dispatchNestedPreScroll: Child-3 " + dy);
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }
    }

    /**
     * 记录本次 fling 的速度，父View停止滚动时交给子View继续 fling
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        logDebug("dispatchNestedFling: Child " + velocityY);
        // Tracks the parent's own fling so that, when the parent idles, the leftover speed can be
        // passed to the child.
        trackFling(this, velocityY);
        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        logDebug("dispatchNestedPreFling: Child" + velocityY);
        if (scrollInterceptor != null) {
            //拦截本次触摸事件
            if (scrollInterceptor.onPreFling(this, velocityX, velocityY))
                return true;
        }

        // A downward fling on the parent while the child is not at its top goes to the child
        // first; the attach callback passes the child's leftover speed back to the parent when it
        // stops.
        if (velocityY < 0 && isChildShown() && !isChildAtTop()) {
            trackFling(childRecyclerView, velocityY);
            childRecyclerView.fling(0, (int) velocityY);
            return true;
        }
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // 通过反射把 ViewPager 的 mFirstLayout 设置为false
        disableFirstLayout(child);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, which is why each pager
     * type is looked up on its own class; failures are printed and ignored, and other view groups
     * are searched recursively.
     */
    private void disableFirstLayout(View view) {
        if (view instanceof LoopCenterViewPager) {
            try {
                Field firstLayout = LoopCenterViewPager.class.getDeclaredField("mFirstLayout");
                firstLayout.setAccessible(true);
                firstLayout.set(view, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view instanceof ViewPager) {
            try {
                Field firstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
                firstLayout.setAccessible(true);
                firstLayout.set(view, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                disableFirstLayout(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is not masked, so multi-touch pointer events fall to the default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any tracked fling so no stale speed is handed on later.
                mScroller.abortAnimation();
                mInitialMotionX = event.getX();
                mInitialMotionY = event.getY();
                break;
            // Falls through into the empty default branch.
            case MotionEvent.ACTION_UP:
                if (scrollInterceptor != null) {
                    scrollInterceptor.onTouchUp();
                }
            default:
        }

        // Exceptions from the normal dispatch are logged and the event is reported unhandled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e){
            Logger.error("home recycler dispatchTouchEvent error",e);
        }
        return false;
    }

    /**
     * 横向滚动不能拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false on a horizontal move, or when the interceptor claims the move, leaves
        // the gesture with the children.
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isHorizontalScrollTouch(ev)) {
                return false;
            } else if (scrollInterceptor != null) {
                //布局拦截
                if (scrollInterceptor.onInterceptTouchEvent(ev)) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps invalidating while the scroller runs so its current speed stays up to date for the
        // handoff.
        if (mScroller.computeScrollOffset()) {
            postInvalidate();
        }
    }

    /**
     * 记录 fling 的目标View和方向，并用 OverScroller 跟踪 fling 速度
     */
    private void trackFling(View target, float velocityY) {
        flingTarget = target;
        flingDirection = velocityY >= 0 ? 1 : -1;
        try {
            logDebug("Scroller.fling velocityY " + velocityY + " minY: " + (-Integer.MAX_VALUE) + " maxY： " + Integer.MAX_VALUE);
            // Starts at 0 with the absolute speed and unbounded limits, so the fling never stops
            // early on a bound and only its natural slowdown matters.
            mScroller.fling(0, 0, 0, (int) Math.abs(velocityY), -Integer.MAX_VALUE, Integer.MAX_VALUE, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            computeScroll();
        } catch (Throwable e) {
            Logger.error("home recycler view fling error",e);
        }
    }

    /**
     * 判断本次移动是否为交给子View处理的横向滑动
     * @return true 横向滑动  false 竖向滑动
     *
     * 满足下列所有条件时当做横向滑动：
     * 当前不是拖动状态
     * 横向滑动的位移足够大（大于mTouchSlop）
     * 横向滑动的位移大于纵向的
     * 按下位置有可以横向滑动的子View
     */
    private boolean isHorizontalScrollTouch(MotionEvent ev) {
        // Once the parent is already being dragged, later moves are never treated as horizontal.
        if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mInitialMotionX);
        float dy = Math.abs(ev.getY() - mInitialMotionY);
        // With a slop of 16, moving 40 px sideways and 10 px down passes, and the children under
        // the down point are then checked.
        if (dx > mTouchSlop && dx > dy) {
            int childCount = getChildCount();
            int direction = dx > 0 ? -1 : 1;
            for (int i = 0; i < childCount; i++) {
                if (ViewScrollUtils.canScrollHorizontallyAt(getChildAt(i), direction, mInitialMotionX, mInitialMotionY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 子RecyclerView是否在顶部
     */
    public boolean isChildAtTop() {
        return RecyclerScrollUtils.isScrolledToTop(childRecyclerView);
    }

    /**
     * 父RecyclerView是否在底部
     */
    public boolean isParentAtBottom() {
        // At bottom when the visible part reaches the end: range 3000, extent 1800 and offset 1200
        // give 3000 >= 3000.
        return computeVerticalScrollExtent() + computeVerticalScrollOffset()
                >= computeVerticalScrollRange();
    }

    /**
     * 子RecyclerView是否在底部
     */
    public boolean isChildAtBottom() {
        // A missing child list counts as being at its bottom.
        return childRecyclerView != null
                ? childRecyclerView.computeVerticalScrollExtent() + childRecyclerView.computeVerticalScrollOffset() >= childRecyclerView.computeVerticalScrollRange()
                : true;
    }

    public boolean isChildShown() {
        // Without an attached ScrollableChild every sharing rule is skipped.
        if (scrollableChild == null)
            return false;

        if (childRecyclerView == null) {
            childRecyclerView = scrollableChild.getChildRecyclerView();
            return childRecyclerView != null && childRecyclerView.isShown();
        } else {
            return childRecyclerView.isShown();
        }
    }

    private void logDebug(String message) {
        // DEBUG is false by default, so these messages are dropped.
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }

    public interface ScrollableChildCallback {
        void onScrollableChildAttached(ScrollableChild child);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public interface ScrollInterceptor {
        /**
         * Returning true claims the distance; the caller then returns without moving either list.
         */
        boolean onNestedPreScroll(View target, int dx, int dy, int[] consumed);
        boolean onPreFling(View target, float velocityX, float velocityY);
        void    onTouchUp();
        boolean onInterceptTouchEvent(MotionEvent ev);
    }
}
