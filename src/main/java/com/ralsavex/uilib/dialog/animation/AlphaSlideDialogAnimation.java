/*
 * Shows a dialog by making the parent mask visible, starting its in-animation and sliding two
 * content views up, and closes it by running the matching out-animations and then tearing
 * everything down. Taps on the parent and close() both go through closeDialog, which slides the
 * content out and, when animated, runs the parent's out-animation. The end of that parent
 * animation is the only place that closes the page, hides and releases the views and runs the
 * close listener. The static StateFlags.dismissing flag is raised while either parent animation
 * runs, and closeDialog drops every request while it is set.
 */
package com.ralsavex.uilib.dialog.animation;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.util.device.AppUtils;

/**
 * alpha + 从下向上 组合动画
 */
public class AlphaSlideDialogAnimation implements View.OnClickListener, DialogHandle {
    /**
     * The teardown nulls all three view references, and the null checks in show and closeDialog
     * then turn later calls into no-ops.
     */
    private ViewGroup mParent;
    private View firstView, secondView;

    /**
     * Set by close() before the guard in closeDialog, and run last in the teardown, after the page
     * is closed and the views are hidden.
     */
    private Runnable closeListener;
    private DialogPage page;

    public AlphaSlideDialogAnimation(View firstView, View secondView, ViewGroup parent, DialogPage page) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.mParent = parent;
        this.page = page;
        // Making the parent clickable and listening on it turns any tap that reaches the mask into
        // closeDialog(true).
        this.mParent.setClickable(true);
        this.mParent.setOnClickListener(this);
    }

    public void show(boolean withAnimation) {
        if (mParent == null || firstView == null || secondView == null) return;
        // With withAnimation false, the parent's visibility and background are left as they are,
        // so only the content slides in.
        if (withAnimation) showParentFade();
        showContent();
    }

    // 渐显  透明度动画
    private void showParentFade() {
        mParent.setVisibility(View.VISIBLE);
        // The background is replaced on every animated show, so any drawable set on the parent
        // beforehand is lost.
        ColorDrawable dw = new ColorDrawable(-0x50000000);
        mParent.setBackgroundDrawable(dw);
        Animation anim = AnimationUtils.loadAnimation(AppUtils.getAppProvider().getApplicationContext(), R.anim.popwindow_layout_alpha_in);
        mParent.startAnimation(anim);
        // The animation only begins on the view's next draw, so the fill-after option and the
        // listener set after startAnimation still take effect.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Raised for the duration of the in-animation so that a tap on the mask during it
                // is ignored by closeDialog.
                StateFlags.dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                StateFlags.dismissing = false;
            }
        });
    }

    // 渐隐  透明度动画
    private void hideParentFade() {
        LegoLog.debug("testInst", "setParentAlphaOut");
        Animation animOut = AnimationUtils.loadAnimation(AppUtils.getAppProvider().getApplicationContext(), R.anim.popwindow_layout_alpha_out);
        mParent.startAnimation(animOut);
        animOut.setFillAfter(true);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                StateFlags.dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the teardown has nulled mParent there is nothing left to post to, so a late
                // end callback returns here.
                if (mParent == null) return;
                // Posting defers the teardown to a later turn of the UI thread's queue, so
                // visibility changes are not made from inside the draw pass that reports the
                // animation's end.
                mParent.post(new Runnable() {
                    @Override
                    public void run() {
                        LegoLog.debug("testInst", "onAnimationEnd");
                        // The page is closed first and the listener runs last, so by the time the
                        // listener runs the page is closed, the views are hidden and the shared
                        // flag is clear.
                        if (page != null) {
                            page.close();
                        }
                        page = null;
                        mParent.setVisibility(View.GONE);
                        firstView.setVisibility(View.GONE);
                        secondView.setVisibility(View.GONE);
                        mParent = null;
                        firstView = null;
                        secondView = null;
                        StateFlags.dismissing = false;
                        if (closeListener != null) {
                            closeListener.run();
                        }
                    }
                });
            }
        });
    }

    // 关闭
    private void closeDialog(boolean withAnimation) {
        if (mParent == null || firstView == null || StateFlags.dismissing)
            return;  // 弹窗的实例被释放了、或是正在向弹窗分离的路上
        // Only the end of the parent's out-animation runs the teardown, so with withAnimation
        // false the content slides out but the page stays open and the listener never runs. Both
        // callers here pass true.
        if (withAnimation) hideParentFade();
        hideContent();
    }

    @Override
    public void onClick(View v) {
        closeDialog(true);
    }

    @Override
    public void close(Runnable closeListener) {
        // The listener is stored before the guard. If closeDialog returns early, the listener
        // stays stored and runs at the end of a later completed close, unless another close()
        // replaces it.
        this.closeListener = closeListener;
        closeDialog(true);
    }

    /*
     * 以下为由下向上弹出的动画效果
     * ***************************************************************************************************/
    private void showContent() {
        // Both slides start together, and the first view's 200 ms start offset makes it follow the
        // second.
        slideInFirst();
        slideInSecond();
    }

    private void hideContent() {
        // Neither slide-out has a listener, because the teardown waits only for the parent's
        // out-animation and not for these.
        slideOutFirst();
        slideOutSecond();
    }

    // 由下向上弹出某个view 位移动画
    private void slideInFirst() {
        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.slide_in_from_bottom);
        firstView.startAnimation(animation);
        animation.setStartOffset(200);
        animation.setFillAfter(true);
    }

    // 由下向上弹出第二个view 位移动画
    private void slideInSecond() {
        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.slide_in_from_bottom_test);
        animation.setFillAfter(true);
        secondView.startAnimation(animation);
    }

    // 动画隐藏某个view
    private void slideOutFirst() {
        Animation slide_out_to_bottom = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.slide_out_to_bottom);
        firstView.startAnimation(slide_out_to_bottom);
        slide_out_to_bottom.setFillAfter(true);
    }

    // 动画隐藏第二个view
    private void slideOutSecond() {
        Animation slide_out_to_bottom = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.slide_out_to_bottom_test);
        slide_out_to_bottom.setFillAfter(true);
        // The 150 ms offset makes the second view leave after the first, which reverses the order
        // used when showing.
        slide_out_to_bottom.setStartOffset(150);
        secondView.startAnimation(slide_out_to_bottom);
    }
}
