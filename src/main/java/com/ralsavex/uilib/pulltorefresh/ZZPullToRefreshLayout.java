/*
 * Pull-to-refresh header that turns LoadingLayout callbacks into RefreshLoading states and header
 * text. onPull spreads the dots in proportion to the pull scale, capped at maxDistance.
 * onReleaseToRefresh flags the release, onRefreshing starts the PRE_LOAD animation chain and
 * onReset stops it and returns to PULL. A static hash records one attached start-mode instance of
 * show type 1.
 */
package com.ralsavex.uilib.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dortefen.ralsavex.lib.base.log.Logger;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.util.device.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZZPullToRefreshLayout extends LoadingLayout {
    /**
     * Static, so the text fetched by one instance is shared with all others.
     */
    protected static String cachedText;
    protected boolean released = false;
    AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private int defaultHeight = AppUtils.getDimensionProvider().dp2px(45f);
    private float contentPadding = AppUtils.getDimensionProvider().dp2px(12f);
    /**
     * 45dp plus 12dp padding above and below, so 69dp; the cast applies to contentPadding before
     * doubling.
     */
    public int layoutHeight = defaultHeight + (int) contentPadding * 2;
    /**
     * Zero means no instance has claimed the slot.
     */
    protected static int attachedLayoutHash;

    public ZZPullToRefreshLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        innerLayout.getLayoutParams().height = layoutHeight;
    }

    private boolean isPullFromStart() {
        return mode != null && PullToRefreshBase.Mode.PULL_FROM_START == mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int attached = 0;
        // Only the first qualifying instance claims the slot; later ones leave it unchanged.
        if (getShowType() == 1 && attachedLayoutHash == 0 && isPullFromStart()) {
            attachedLayoutHash = this.hashCode();
            attached = 1;
        }
        Logger.d("ZZPullToRefreshLayout -> onAttachedToWindow " + attached + " " + this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int detached = 0;
        // Clears the slot only when the instance detaching is the one recorded.
        if (getShowType() == 1 && this.hashCode() == attachedLayoutHash) {
            attachedLayoutHash = 0;
            detached = 1;
        }
        Logger.d("ZZPullToRefreshLayout -> onDetachedFromWindow " + detached + " " + this);
    }


    @Override
    protected int getDefaultDrawableResId() {
        return AppResIds.drawable.ic_user_default;
    }

    @Override
    protected void setLoadingDrawable(Drawable imageDrawable) {
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        // The dots spread with the pull scale; at 0.5 with maxDistance 60, both offsets become 30,
        // and any scale above 1 holds them at 60.
        if (scaleOfLayout <= 1) {
            Logger.d("loading -> onPullImp " + scaleOfLayout);
            refreshLoading.setRightMoveDistance(refreshLoading.getMaxDistance() * scaleOfLayout);
            refreshLoading.setLeftMoveDistance(refreshLoading.getMaxDistance() * scaleOfLayout);
        } else {
            refreshLoading.setRightMoveDistance(refreshLoading.getMaxDistance());
            refreshLoading.setLeftMoveDistance(refreshLoading.getMaxDistance());
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPullToRefresh() {
        Logger.d("testLoading -> pullToRefreshImpl " + released);
        // The text is refreshed only before release; after a release the call just clears the flag
        // so the next one updates the text.
        if (!released) {
            cachedText = TextStore.getInstance().getRefreshText();
            if (null == cachedText) {
                headerText.setText(AppResIds.string.ptr_pull_down_to_refresh);
            } else {
                headerText.setText(cachedText);
            }
        }
        if (released) {
            released = false;
        }
    }

    @Override
    protected void onRefreshing() {
        released = false;
        Logger.d("testLoading -> refreshingImpl " + released);
        if (getShowType() == 2 && null != cachedText) {
            headerText.setText(cachedText);
        }
        // runnable must be true before PRE_LOAD starts so each animation end chains into the
        // loading loop.
        refreshLoading.setRunnable(true);
        refreshLoading.setStatus(RefreshLoading.PRE_LOAD);

    }

    @Override
    protected void onReleaseToRefresh() {
        released = true;
        Logger.d("testLoading -> releaseToRefreshImpl " + released);
        if (null == cachedText) {
            headerText.setText(AppResIds.string.ptr_release_to_refresh);
        } else {
            headerText.setText(cachedText);
        }
    }

    @Override
    protected void onFinishRefresh() {
        Logger.d("testLoading -> finishRefreshImpl");
    }

    @Override
    protected void onReset() {
        Logger.d("testLoading -> resetImpl");

        // Clearing runnable first cancels the animation and stops the chain; PULL then zeroes the
        // offsets.
        refreshLoading.setRunnable(false);
        refreshLoading.setStatus(RefreshLoading.PULL);
        if (pendingFlag == null) {
            pendingFlag = new AtomicBoolean(false);
        }
    }
}
