/*
 * Callback invoked when a slide gesture has completed.
 */
package com.ralsavex.check.support.page.slideback.api;

public interface SlideFinishListener {
    void onSlideFinished();
}
