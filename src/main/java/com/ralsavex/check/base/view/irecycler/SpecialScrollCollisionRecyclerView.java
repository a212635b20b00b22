/*
 * RecyclerView that claims a gesture for itself and stops its parent from intercepting once a move
 * is more horizontal than vertical. A gesture detector fed from onTouchEvent reports taps and long
 * presses that land where no item view lies to separate blank-area listeners.
 */
package com.ralsavex.check.base.view.irecycler;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.uilib.common.ZZRecyclerView;

/**
 * 特殊的RecyclerView
 * 考虑了水平滑动的处理
 */

public class SpecialScrollCollisionRecyclerView extends ZZRecyclerView {

    public SpecialScrollCollisionRecyclerView(Context context) {
        this(context, null);
    }

    public SpecialScrollCollisionRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialScrollCollisionRecyclerView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Recorded on ACTION_DOWN and used as the start point for each later move.
     */
    int touchDownX;
    int touchDownY;

    /**
     * 横向位移大于纵向位移时由本列表拦截，并禁止父View拦截
     *
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int disX = x - touchDownX;
                int disY = y - touchDownY;
                // Moving 30 px sideways and 10 px down is intercepted and the parent blocked;
                // equal distances are not.
                if (Math.abs(disX) > Math.abs(disY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Intercepting here takes the gesture away from the item views below.
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    private BlankAreaListener blankClickListener;
    private BlankAreaListener blankLongListener;

    public void setBlankListener(BlankAreaListener blankClickListener) {
        this.blankClickListener = blankClickListener;
    }

    public void setBlankLongListener(BlankAreaListener blankLongListener) {
        this.blankLongListener = blankLongListener;
    }

    /**
     * Built from the field initialiser, so getContext comes from the superclass constructor, which
     * has already run.
     */
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap counts as blank only when no child view lies under the touch point.
            if (SpecialScrollCollisionRecyclerView.this.findChildViewUnder(e.getX(), e.getY()) == null) {
                if (blankClickListener != null) {
                    blankClickListener.onBlankAreaClicked(SpecialScrollCollisionRecyclerView.this);
                }
            }
            return true;
        }

        /*长按空白区域监听*/
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Same blank-area test as for taps, reported to the long-press listener.
            if (SpecialScrollCollisionRecyclerView.this.findChildViewUnder(e.getX(), e.getY()) == null) {
                if (blankLongListener != null) {
                    blankLongListener.onBlankAreaClicked(SpecialScrollCollisionRecyclerView.this);
                }
            }
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector only observes; its result is ignored and normal list handling still runs.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Shared by both the tap and long-press listeners; the argument is this list.
     */
    public interface BlankAreaListener {
        void onBlankAreaClicked(View v);
    }
}
