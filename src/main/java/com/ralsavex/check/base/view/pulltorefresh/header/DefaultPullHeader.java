/*
 * Supplies the stock pull-to-refresh header: a layout holding a text and an image whose drawable
 * animates while the header is pulled. The static factory registers a new instance as a UI handler
 * on the layout and sets the header size, both close durations and not keeping the header during
 * refresh. It then inflates and returns the view. The position and reset callbacks start and stop
 * the image's AnimationDrawable; the refresh and attach callbacks do nothing.
 */
package com.ralsavex.check.base.view.pulltorefresh.header;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.base.R;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.indicator.PtrIndicator;
import com.ralsavex.check.base.view.pulltorefresh.handler.AbstractPtrHeader;
import com.ralsavex.util.device.AppUtils;

public class DefaultPullHeader extends AbstractPtrHeader implements PtrHeader {
    private static final int DEFAULT_HEADER_HEIGHT = AppUtils.getDimensionProvider().dp2px(80);
    private TextView headerText;
    private ImageView headerImage;
    private ViewGroup headerView;

    /**
     * Only returns the header view; this method does not add it to the layout itself.
     */
    public static View create(PtrFrameLayout layout) {
        DefaultPullHeader header = new DefaultPullHeader();
        layout.addPtrUIHandler(header).setHeaderHeight(DEFAULT_HEADER_HEIGHT)
                .setHeaderWidth(DEFAULT_HEADER_HEIGHT)
                .setDurationToClose(300)
                .setDurationToCloseHeader(300)
                .setKeepHeaderWhenRefresh(false);
        return header.createView(layout);
    }

    public View createView(ViewGroup container) {
        // Inflates once and caches the result, so later calls return the same view and use the
        // container only for its Context. Inflating with a null parent drops the layout params
        // from XML, which is why full width and the fixed height are set in code.
        if (headerView == null) {
            headerView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.check_base_default_pull_to_refresh_header, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_HEADER_HEIGHT));
            headerText = (TextView) headerView.findViewById(R.id.ptr_default_header_text);
            headerImage = (ImageView) headerView.findViewById(R.id.image);
        }
        return headerView;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // headerImage is assigned only in createView, so this callback relies on the view having
        // been created first.
        if (headerImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) headerImage.getDrawable()).stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Nothing happens without an indicator or with no refresh offset set. Otherwise any
        // movement starts the animation, and the isRunning check stops repeated position updates
        // from restarting it.
        if (ptrIndicator == null || ptrIndicator.getOffsetToRefresh() == 0) {
            return;
        }
        if (headerImage.getDrawable() instanceof AnimationDrawable) {
            if (!((AnimationDrawable) headerImage.getDrawable()).isRunning()) {
                ((AnimationDrawable) headerImage.getDrawable()).start();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
