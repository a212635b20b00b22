package com.ralsavex.check.base.view.pulltorefresh.handler;

import android.view.View;

import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Decides when a pull may start a refresh, and runs the refresh.
 */
public abstract class RefreshHandler {

    /**
     * @param contentViews the frame's content views (every child but the header)
     * @param x            x of the touch-down point in the frame
     * @param y            y of the touch-down point in the frame
     * @param dx           horizontal move since touch-down
     * @param dy           vertical move since touch-down (positive when pulling down)
     * @return whether this pull may move the header down
     */
    public abstract boolean checkCanDoRefresh(ArrayList<View> contentViews, float x, float y, float dx, float dy);

    /**
     * The user released the header past the refresh offset; call {@link PtrFrameLayout#refreshComplete()}
     * when done.
     */
    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
