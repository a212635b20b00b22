/*
 * Wraps the outgoing page in a SimpleBgView and relays each scroll offset to it, so that view is
 * visible only while the offset is negative.
 */
package com.ralsavex.base.page.lib.impl;

import android.content.Context;
import android.view.View;

import com.ralsavex.base.page.lib.api.PageAttacher;
import com.ralsavex.base.page.lib.api.ScrollListener;

/**
 * 处理被切走的Page的view处理
 *
 */
public class BgAttacher implements PageAttacher, ScrollListener {

    private View attachedView;

    @Override
    public View getAttachedView() {
        return attachedView;
    }

    @Override
    public PageAttacher attach(Context context, View pageAttach) {
        // Each attach replaces the previous background view; SimpleBgView holds the page only
        // weakly.
        attachedView = new SimpleBgView(context).attachContent(pageAttach);
        return this;
    }

    @Override
    public void onScrolled(View content, int dx, int dy) {
        if (attachedView != null) {
            attachedView.setVisibility(dx < 0 ? View.VISIBLE : View.GONE);
        }
        // Views made by attach pass this test, so the offset reaches SimpleBgView and invalidate
        // redraws it.
        if (attachedView != null && attachedView instanceof ScrollListener) {
            ((ScrollListener) attachedView).onScrolled(content, dx, dy);
            attachedView.invalidate();
        }
    }
}
