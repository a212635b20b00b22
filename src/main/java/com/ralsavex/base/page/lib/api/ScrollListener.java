package com.ralsavex.base.page.lib.api;

import android.view.View;

/**
 * Page横向滚动监听器
 *
 */
public interface ScrollListener {
    /**
     * Page横向滚动
     *
     * @param mContent Page主内容，即被滑动的View
     * @param dx       当前水平滑动距离
     * @param dy       当前垂直滑动距离
     */
    void onScrolled(View mContent, int dx, int dy);
}
