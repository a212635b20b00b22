/*
 * Lets a ViewPager nested in another scrolling page decide who gets a horizontal drag.
 * Interception is off unless setIsNeedInterceptTouchEvent enables it. When it is on, a drag goes
 * to the current item view while that view can still scroll in the drag's direction; otherwise the
 * pager takes the drag.
 */
package com.ralsavex.check.base.view.irecycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.uilib.common.HackyViewPager;

/**
 * 嵌套viewpager
 */
public class InnerViewPager extends HackyViewPager {
    private boolean needInterceptTouchEvent = false;
    private View currentItemView;
    private int mTouchSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;

    public InnerViewPager(Context context) {
        this(context,null);
    }

    public InnerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Uses the platform's paging slop, so the same threshold as ViewPager paging decides when
        // a drag counts as horizontal.
        this.mTouchSlop = configuration.getScaledPagingTouchSlop();
    }

    public void setCurrentItemView(View currentItemView){
        this.currentItemView = currentItemView;
    }

    public void setIsNeedInterceptTouchEvent(boolean isNeed){
        needInterceptTouchEvent =isNeed;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (needInterceptTouchEvent) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are kept, so the start point does not move if this
                    // view is moved during the gesture.
                    this.mInitialMotionX = ev.getRawX();
                    this.mInitialMotionY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float dx = ev.getRawX() - this.mInitialMotionX;
                    final float adx = Math.abs(dx);
                    final float ady = Math.abs(ev.getRawY() - this.mInitialMotionY);
                    // Acts only once the drag passes the slop and is more horizontal than
                    // vertical. A drag to the right (dx > 0) asks whether the item can scroll in
                    // direction -1.
                    if (adx > mTouchSlop && adx > ady) {
                        // 当前页内的子View还能横向滚动时交给子View处理，否则由自己拦截
                        if (ViewScrollUtils.canScrollHorizontallyAt(this.currentItemView, dx > 0 ? -1 : 1, mInitialMotionX, mInitialMotionY)) {
                            return false;
                        } else {
                            // The base pager also processes this move before the gesture is taken.
                            super.onInterceptTouchEvent(ev);
                            return true;
                        }
                    }
            }
        }
        // Reached when interception is off, for actions other than down and move, and for moves
        // still within the slop or mostly vertical.
        return super.onInterceptTouchEvent(ev);
    }

}
