/*
 * Inner pager that decides once per gesture whether its parent may take the touch stream. It
 * blocks the parent on down, then on the first move past the paging slop keeps horizontal drags
 * and gives vertical ones back to the parent.
 */
package com.ralsavex.check.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralsavex.uilib.common.HackyViewPager;

public class HomeScrollCollisionInnerViewPager extends HackyViewPager {

    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean isDragging = false;

    public HomeScrollCollisionInnerViewPager(Context context) {
        this(context, null);
    }

    public HomeScrollCollisionInnerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Paging slop is how far a finger must travel before a move counts as a page drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                isDragging = false;
                // Blocked at once so the parent cannot claim the gesture before its direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(ev.getX() - mLastMotionX);
                final int yDiff = (int) Math.abs(ev.getY() - mLastMotionY);
                // Decided only once per gesture; e.g. with slop 16, a move of dx 30, dy 10 keeps
                // the gesture, while dx 5, dy 20 frees the parent. Below the slop the parent stays
                // blocked from down.
                if (!isDragging) {
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        isDragging = true;
                    } else if (yDiff > mTouchSlop && yDiff > xDiff) {
                        isDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Always true, so any check of canScrollHorizontally sees this pager as scrollable both ways,
     * even on its first or last page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
