package com.ralsavex.uilib.autoscroll;

import android.graphics.Canvas;
import android.view.View;

/**
 * 文件描述：滚动的回调
 */
public interface ScrollCallback {

    /**
     * 判断滑动是否允许手动触摸
     * true:允许
     * false:不允许
     *
     * @return
     */
    boolean isAutoScrollTouchAllowed();

    /**
     * Runs before each item is drawn, inside a canvas save and restore, so transforms here affect
     * only that item. shouldFlip is true when the next item is drawn first.
     */
    void onDrawItem(Canvas canvas, View containerView, int currentIndex, float currentPercent, int itemIndex, int itemCount, boolean shouldFlip);

    /**
     * 停止滑动回调
     *
     * @param position 当前位置
     */
    void onScrollSettled(int position);

    /**
     * 获取条目停留间隔
     *
     * @param itemIndex 条目索引
     * @return
     */
    long getDurationForItem(int itemIndex);

    /**
     * 滑动时候的比例
     *
     * @param dx          横向像素
     * @param innerPercent 滑动比例
     */
    void onScrollProgress(float dx, float innerPercent);
}
