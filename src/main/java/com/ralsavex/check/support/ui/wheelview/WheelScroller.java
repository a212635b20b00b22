/*
 * Keeps the wheel's scroll position as one pixel offset, turns touch drags into offset changes,
 * and uses the inherited Scroller to animate flings and snap-back moves. Touch events change the
 * offset directly while the finger moves, then start a fling or a snap on release. computeScroll,
 * driven by the view each frame, copies the animated Y into the offset and, when the animation
 * ends, starts a snap to the nearest item. Every offset change passes through moveOffset, which
 * clamps in non-cyclic mode and recomputes the selected index, calling the listener when it
 * changes. The view reads the offset back as whole items plus leftover pixels for drawing.
 */
package com.ralsavex.check.support.ui.wheelview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

/**
 * 和WheelView绑定，维护WheelView的滚动状态值
 * 记录：滚到到的偏移量(当前位置)，当前选中的item索引，是否在滚动中
 * 记录：滑动时上一个触点的y坐标，速度追踪器(记录滑动速度)，监听
 * 根据最终的偏移量scrollOffset可以计算item的index和item内的偏移量，提供给WheelView绘制
 */
public class WheelScroller extends Scroller{

    /**
     * 绑定的WheelView，能得到滚动状态
     */
    final WheelView wheelView;

    /**
     * 滚动偏移量，循环滚动时可为负值
     */
    private int scrollOffset;
    /**
     * 当前选中条目的索引，偏移变化时刷新
     */
    private int currentIndex;
    /**
     * 监听滚动变化，索引改变时回调
     */
    OnWheelChangedListener listener;


    public WheelScroller(Context context, WheelView wheelView) {
        super(context);
        this.wheelView = wheelView;
    }

    /**
     * 提供实时的偏移量，滚动结束后对齐到条目
     */
    public void computeScroll() {
        // isScrolling marks an animation started here, so frames requested for other reasons leave
        // the offset alone.
        if (isScrolling) {
            // computeScrollOffset advances the animation and reports whether it is still running;
            // the new Y is applied as a delta so moveOffset can clamp it and update the index.
            isScrolling = computeScrollOffset();
            moveOffset(getCurrY()-scrollOffset);
            if (isScrolling) {
                // Schedules another frame, which calls computeScroll again; the loop stops only
                // when the animation finishes.
                wheelView.postInvalidate();
            }else {
                // A finished fling or snap may stop between items, so one more animation aligns
                // it; when that ends the leftover is 0 and nothing further starts.
                snapToItem();
            }
        }
    }

    private float lastTouchY;

    private boolean isScrolling;

    private void moveOffset(int offset) {
        scrollOffset += offset;
        if (!wheelView.isCyclic()) {
            // Largest offset that still centers the last item, e.g. 5 items of 40 px gives 160.
            int maxScrolledOffset = (wheelView.getItemSize()-1) * wheelView.itemHeight;
            if (scrollOffset < 0) {//显现第一个条目时
                scrollOffset = 0;
            }else if (scrollOffset > maxScrolledOffset) {//显现最后一条目时
                scrollOffset = maxScrolledOffset;
            }
        }
        // Runs after every offset change, so the listener sees index transitions during drags and
        // animations too.
        notifyChangedIfNeeded();
    }

    /**
     * Fires the listener only when the derived index differs from the cached one, so repeated
     * calls at the same offset are silent.
     */
    void notifyChangedIfNeeded() {
        int oldIndex = this.currentIndex;
        int newIndex = getCurrentIndex();
        if (oldIndex != newIndex) {
            this.currentIndex = newIndex;
            if (listener != null) {
                listener.onWheelChanged(wheelView,oldIndex,newIndex);
            }
        }
    }

    public int getCurrentIndex() {
        int itemHeight = wheelView.itemHeight;
        int itemSize = wheelView.getItemSize();
        if (itemSize == 0) {//数据集为空
            return 0;
        }
        // Rounds to the nearest item, adding half an item for positive offsets and subtracting it
        // for negative ones, since integer division truncates toward zero: with 40 px items, 59
        // gives 1, 60 gives 2, -60 gives -2.
        int index = scrollOffset >= 0 ? (scrollOffset+itemHeight/2)/itemHeight :
                (scrollOffset-itemHeight/2)/itemHeight;
        // Java's remainder keeps the sign, so -2 with 5 items stays -2 and the next step turns it
        // into 3.
        index %= itemSize;
        if (index < 0) {
            index += itemSize;
        }
        return index;
    }

    public void scrollToIndex(int index,boolean smooth) {
        // Pixel distance to the offset that centers the target item; the index is not
        // range-checked here, and limits come from moveOffset, which both the immediate path and
        // each animation frame go through.
        int offset = index * wheelView.itemHeight - scrollOffset;
        if (offset == 0) return;//如果不动就不要再继续计算和绘制了
        if (smooth) {
            isScrolling = true;
            // Runs for 400 ms; computeScroll applies each frame, and the final snap finds the
            // offset already aligned.
            startScroll(0,scrollOffset,0,offset,400);
            wheelView.invalidate();
        }else {
            moveOffset(offset);
            wheelView.invalidate();
        }
    }

    /**
     * Truncates toward zero, so -60 with 40 px items gives -1; with getScrolledPixels it splits
     * the offset as items*itemHeight+pixels.
     */
    public int getScrolledItems() {
        if (wheelView.itemHeight == 0) {
            return 0;
        }
        return scrollOffset / wheelView.itemHeight;
    }

    /**
     * 条目内的偏移量
     */
    public int getScrolledPixels() {
        if (wheelView.itemHeight == 0) {
            return 0;
        }
        // Keeps the offset's sign, e.g. -60 gives -20; the view uses the sign to pick which extra
        // row to draw.
        return scrollOffset % wheelView.itemHeight;
    }

    /**
     * Returns the wheel to index 0; the listener is told before the animation is halted if the old
     * index differed.
     */
    public void reset() {
        isScrolling = false;//停止滚动
        scrollOffset = 0;//滚动偏移归零
        notifyChangedIfNeeded();//通知监听者
        forceFinished(true);//立即停止动画
    }

    /**
     * 条目内偏移不足条目高度一半则回滚，否则滑到下一条目（或者上一条目）
     */
    void snapToItem() {
        int itemHeight = wheelView.itemHeight;
        // Leftover past the last whole item, with 40 px items: 55 leaves 15, under half, so it
        // scrolls back 15 to 40; 70 leaves 30, so it scrolls on 10 to 80.
        int dis = scrollOffset % itemHeight;
        if (dis > 0 && dis < itemHeight / 2) {
            isScrolling = true;
            startScroll(0,scrollOffset,0,-dis,400);
            wheelView.invalidate();
        }else if (dis >= itemHeight / 2) {
            isScrolling = true;
            startScroll(0,scrollOffset,0,itemHeight-dis,400);
            wheelView.invalidate();
        }else if (dis < 0 && dis > -itemHeight / 2) {
            isScrolling = true;
            startScroll(0,scrollOffset,0,-dis,400);
            wheelView.invalidate();
        }else if (dis <= -itemHeight / 2) {
            isScrolling = true;
            startScroll(0,scrollOffset,0,-itemHeight - dis,400);
            wheelView.invalidate();
        }
    }


    /**
     * 处理触摸事件：拖动时移动偏移量，松手时按速度惯性滑动或对齐到条目
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily and released on up or cancel, so each gesture starts with fresh velocity
        // samples.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                isScrolling = false;
                // Touching stops any running fling or snap so the finger takes over from the
                // current offset.
                forceFinished(true);//按下后中止滑行
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second; it is negated because a downward drag lowers the
                // offset, matching moveOffset(-delY).
                mVelocityTracker.computeCurrentVelocity(1000);
                float yVelocity = mVelocityTracker.getYVelocity();
                if (Math.abs(yVelocity) > 0f) {
                    isScrolling = true;
                    // Y limits are unbounded; in non-cyclic mode moveOffset clamps every frame
                    // instead, and computeScroll snaps once the fling ends.
                    fling(0,scrollOffset,0,(int)(-yVelocity),0,0,Integer.MIN_VALUE,
                            Integer.MAX_VALUE);
                    wheelView.invalidate();
                }else {
                    snapToItem();
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchY = event.getY();
                // Truncated to whole pixels and lastTouchY still advances, so each move's
                // fractional remainder is not carried forward.
                int delY = (int) (currentTouchY - lastTouchY);
                if (delY != 0) {
                    // A finger moving down lowers the offset, bringing lower-index items toward
                    // the center.
                    moveOffset(-delY);
                    wheelView.invalidate();
                }
                lastTouchY = currentTouchY;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        // Always consumes the event so the wheel receives the rest of the gesture.
        return true;
    }

    private VelocityTracker mVelocityTracker;

    /**
     * Receives the old and new centered index whenever the rounded index changes; for a cyclic
     * wheel both are already wrapped into 0..size-1.
     */
    public interface OnWheelChangedListener {

        /**
         * @param wheel 滚轮对象
         * @param oldValue 旧索引
         * @param newValue 新索引
         */
        void onWheelChanged(WheelView wheel, int oldValue, int newValue);
    }
}
