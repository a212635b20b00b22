/*
 * Creates a SimpleBgView for a content view and forwards scroll updates to it. The background is
 * shown only while the reported horizontal offset is negative, meaning the content has been
 * dragged right.
 */
package com.ralsavex.check.support.page.slideback.impl;

import android.content.Context;
import android.view.View;

import com.ralsavex.check.support.page.slideback.api.ScrollListener;
import com.ralsavex.check.support.page.slideback.api.SlideBinder;

public class BgViewBinder implements SlideBinder, ScrollListener {

    private View bgView;


    @Override
    public SlideBinder attach(Context context, View contentView) {
        bgView = new SimpleBgView(context).attachContent(contentView) ;
        return this;
    }

    @Override
    public View getView() {
        return bgView;
    }

    @Override
    public void onScroll(View view, int currentX, int currentY) {
        if (bgView != null) {
            // A zero or positive offset hides the background.
            bgView.setVisibility(currentX < 0 ? View.VISIBLE : View.GONE);
        }

        // Forwarding and then invalidating makes SimpleBgView redraw with the offset it just
        // stored.
        if(bgView!=null&&bgView instanceof ScrollListener){
            ((ScrollListener)bgView).onScroll(view,currentX,currentY);
            bgView.invalidate();
        }
    }
}
