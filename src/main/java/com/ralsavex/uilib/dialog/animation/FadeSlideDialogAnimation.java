/*
 * Shows a dialog by fading in a mask parent and, if showSon is set, animating the content view in,
 * using the resources configured in DialogAnimation. Closing plays the hide resources, and when
 * the mask's out-animation ends it closes the page, releases the views and runs the close
 * listener. Mask taps (only when dismissOnClick is set) and close() both reach closeAnimated,
 * which starts the hide sequence at most once per instance through the closing flag. The static
 * DialogFlags.dismissed flag is raised during either mask animation and blocks mask taps, but a
 * close() request bypasses it through closeRequested.
 */
package com.ralsavex.uilib.dialog.animation;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.uilib.dialog.event.DialogFlags;
import com.ralsavex.uilib.dialog.page.DialogFragmentV2;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.uilib.dialog.presenter.DialogPresenter;
import com.ralsavex.util.device.AppUtils;

/**
 * 淡入 从下向上的动画方案
 */
public class FadeSlideDialogAnimation extends DialogAnimation implements View.OnClickListener {

    /**
     * Both views are nulled by the teardown, after which show only logs a warning and
     * closeAnimated returns at once.
     */
    private ViewGroup mParent;
    private View sonView;

    private Runnable closeListener;
    private DialogPage page;
    /**
     * Notified by show before any animation starts, and dropped at the very end of the teardown.
     */
    private DialogPresenter starter;
    /**
     * Set only by close(), so that call can pass the shared dismissed check that still blocks mask
     * taps.
     */
    private boolean closeRequested;
    /**
     * Set when the hide animations start and never cleared, so each instance starts them at most
     * once.
     */
    private boolean closing;

    public FadeSlideDialogAnimation(View sonView, ViewGroup parent, DialogPage page) {
        this.sonView = sonView;
        this.mParent = parent;
        this.page = page;
        // setOnClickListener also makes the parent clickable, so taps on the mask reach onClick.
        // Whether they close the dialog depends on dismissOnClick, which defaults to false.
        this.mParent.setOnClickListener(this);
    }

    public void show() {
        if (mParent == null || sonView == null) {
            Logger.warn(TAG, "弹窗显示的处理: mParent or mSon is null");
            return;
        }
        // 通知外部开始显示
        if (starter != null) {
            starter.start();
        }

        // 渐显遮罩
        showParent();
        // 显示内容
        if (showSon) {
            showSon();
        }
        // Set as soon as the show animations have been started, not when they end.
        DialogFlags.isShow = true;
        Logger.info(TAG, "弹窗显示的处理");
    }

    // 渐显遮罩
    private void showParent() {
        mParent.setVisibility(View.VISIBLE);
        ColorDrawable dw = new ColorDrawable(-0x50000000);
        mParent.setBackgroundDrawable(dw);
        Animation anim = AnimationUtils.loadAnimation(AppUtils.getAppProvider().getApplicationContext(), showParentAnimRes);
        mParent.startAnimation(anim);
        // The animation begins on the view's next draw, so the fill-after option and the listener
        // set after startAnimation still apply.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // DialogFlags.dismissed is static and shared by every dialog. While the mask fades
                // in it stays true, so closeAnimated ignores mask taps until the fade ends.
                DialogFlags.dismissed = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DialogFlags.dismissed = false;
            }
        });
    }

    // 显示内容的动画
    private void showSon() {
        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppProvider().getApplicationContext(), showSonAnimRes);
        sonView.startAnimation(animation);
        animation.setFillAfter(true);
    }

    @Override
    public void close(Runnable closeListener) {
        this.closeListener = closeListener;
        closeRequested = true;
        closeAnimated();
        Logger.info(TAG, "弹窗关闭的处理");
    }

    @Override
    public void onClick(View v) {
        if (dismissOnClick && v == mParent) {
            closeAnimated();
            // The close code is stored after closeAnimated returns, whether or not that call
            // started the hide sequence.
            DialogFragmentV2.sCloseCode = 101;
            Logger.info(TAG, "点击弹窗背景关闭弹窗");
        }
    }

    private void closeAnimated() {
        if (mParent == null || sonView == null) return;
        // Mask taps are dropped while any show or hide fade holds the flag; close() is not, but
        // runs only once per dialog. close() has already stored its listener, so a repeated call
        // during this dialog's fade-out gets its listener run when that fade-out ends.
        if (closing || (DialogFlags.dismissed && !closeRequested)) return;
        closing = true;
        // 渐隐遮罩
        hideParent();
        // 隐藏内容
        if (hideSon) {
            // The content's hide animation has no listener, because only the mask's out-animation
            // drives the teardown.
            hideSon();
        }
    }

    // 渐隐遮罩
    private void hideParent() {
        Animation animOut = AnimationUtils.loadAnimation(AppUtils.getAppProvider().getApplicationContext(), hideParentAnimRes);
        mParent.startAnimation(animOut);
        animOut.setFillAfter(true);
        // With clickLocked, the mask stops taking clicks for the rest of this dialog's life, since
        // nothing here turns it back on.
        if (clickLocked) {
            mParent.setClickable(false);
        }
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                DialogFlags.dismissed = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the teardown mParent is null, so a late end callback has nothing left to
                // do.
                if (mParent == null) return;
                // Posting moves the teardown out of the draw pass that reports the end, onto a
                // later turn of the UI thread's queue.
                mParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page != null) {
                            page.close();
                        }
                        page = null;
                        mParent.setVisibility(View.GONE);
                        sonView.setVisibility(View.GONE);
                        mParent = null;
                        sonView = null;
                        // The shared flag is cleared before the listener runs, so the listener
                        // sees it already cleared.
                        DialogFlags.dismissed = false;
                        if (closeListener != null) {
                            closeListener.run();
                        }
                        starter = null;
                    }
                });
            }
        });
    }

    // 隐藏内容的动画
    private void hideSon() {
        Animation animOut = AnimationUtils.loadAnimation(AppUtils.getAppProvider().getApplicationContext(), hideSonAnimRes);
        sonView.startAnimation(animOut);
        animOut.setFillAfter(true);
    }

    // 显示时通知外部开始
    public void setStarter(DialogPresenter starter) {
        this.starter = starter;
    }
}
