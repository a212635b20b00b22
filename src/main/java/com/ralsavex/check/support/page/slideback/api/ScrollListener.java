/*
 * Callback that reports a view's current scroll offset while it moves.
 */
package com.ralsavex.check.support.page.slideback.api;

import android.view.View;

public interface ScrollListener {
    void onScroll(View view, int currentX, int currentY);
}
