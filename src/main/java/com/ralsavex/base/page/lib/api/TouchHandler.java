/*
 * Declares the touch contract for horizontal page swipes, plus a factory that returns a
 * SwipeTouchHandler bound to the given view and listeners.
 */
package com.ralsavex.base.page.lib.api;

import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.base.page.lib.impl.SwipeTouchHandler;

/**
 * Page横向滑动事件的Touch事件处理
 *
 */

public interface TouchHandler {
    /**
     * 处理Touch事件{@link android.view.MotionEvent} ，视情况支持滑动事件
     * @param event  MotionEvent
     * @return  是否处理了Touch事件
     */
    boolean handleTouch(MotionEvent event);

    class Factory {
        /**
         * Each call returns a new handler that holds its own gesture and animation state.
         */
        public static TouchHandler create(View view, SwipeEndListener endListener,
                                          ScrollListener scrollListener) {
            return new SwipeTouchHandler(view, endListener, scrollListener);
        }
    }
}
