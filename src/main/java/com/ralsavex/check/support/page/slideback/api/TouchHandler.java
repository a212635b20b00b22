/*
 * Entry point for feeding touch events into the slide-back gesture. The factory wires a content
 * view and both callbacks into a new TouchDispatcher.
 */
package com.ralsavex.check.support.page.slideback.api;

import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.check.support.page.slideback.impl.TouchDispatcher;

public interface TouchHandler {

    /**
     * Returns true when the gesture consumed the event.
     */
    boolean onTouchEvent(MotionEvent event);

    class TouchHandlerFactory {
        public static TouchHandler create(View contentView,SlideFinishListener finishListener, ScrollListener scrollListener){
            return new TouchDispatcher(contentView,finishListener,scrollListener);
        }
    }
}
