/*
 * Supplies the pull check and leaves onRefreshBegin to subclasses.
 */
package com.ralsavex.check.base.view.pulltorefresh.handler;

import android.view.View;

import java.util.ArrayList;

/**
 * A {@link RefreshHandler} that lets a pull start when no content view can scroll further up.
 */
public abstract class DefaultRefreshHandler extends RefreshHandler {

    @Override
    public boolean checkCanDoRefresh(ArrayList<View> contentViews, float x, float y, float dx, float dy) {
        if (contentViews == null) {
            return true;
        }
        for (View view : contentViews) {
            // canScrollVertically(-1) is true while content sits below its top, so one such view
            // vetoes the pull; null and hidden views are ignored.
            if (view != null && view.getVisibility() == View.VISIBLE && view.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }
}
