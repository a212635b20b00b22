package com.ralsavex.check.base.view.pulltorefresh.handler;

import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.indicator.PtrIndicator;

/**
 * Told of every stage of a pull-to-refresh, e.g. to animate a header.
 */
public interface PtrUiHandler {

    /** The header is back at the top and the frame is idle again. */
    void onUIReset(PtrFrameLayout frame);

    /** The refresh has started. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** The refresh has finished; the header is about to close. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /** The header moved; status is one of the PtrFrameLayout.PTR_STATUS_* values. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
