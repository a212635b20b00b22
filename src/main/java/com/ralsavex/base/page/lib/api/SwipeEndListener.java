package com.ralsavex.base.page.lib.api;

/**
 * 由手势引起的Page滑动完成后的回调
 */

public interface SwipeEndListener {
    /**
     * Page由手势引起的滑动结束后的回调
     */
    void onSwipeEnd();
}
