/*
 * Runs a two-stage dialog. show fades the parent mask in if asked and scales scaleView up; when
 * that ends, sonView slides in from the bottom while scaleView moves up by computeOffset so that
 * both fit on screen. Taps on scaleView toggle between that raised stage and the centred one,
 * which moves scaleView back down and slides sonView out. onClick and close() go through
 * closeDialog, which scales scaleView down, slides sonView out and, when animated, fades the mask;
 * the end of that mask fade closes the page, releases the views and runs the close listener.
 * sonShown records the current stage, and the static StateFlags.dismissing flag acts as a busy
 * flag that taps and close requests check.
 */
package com.ralsavex.uilib.dialog.animation;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.util.device.AppUtils;

public class ScaleTranslateDialogAnimation implements View.OnClickListener, DialogHandle {

    //是否显示第二部分
    private boolean sonShown;
    private static final int MARGIN = AppUtils.getDimensionProvider().dp2px(160);

    /**
     * After the teardown nulls these, the null checks in show, closeDialog, the translate and
     * slide methods and computeOffset make later calls return early, or make computeOffset return
     * 0.
     */
    private View scaleView;
    private ViewGroup mParent;
    private View sonView;
    private Runnable closeListener;
    private Drawable background;
    private DialogPage page;

    public ScaleTranslateDialogAnimation(View scaleView, View son, ViewGroup parent, DialogPage page) {
        this.scaleView = scaleView;
        this.sonView = son;
        this.mParent = parent;
        background = this.mParent.getBackground();
        this.scaleView.setClickable(true);
        this.page = page;
        // The parent is made clickable but gets no listener here. scaleView gets its own listener,
        // which toggles the son rather than closing.
        this.mParent.setClickable(true);
        this.scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstClick();
            }
        });
    }

    /**
     * 放大显示scaleView，withAnimation 为 true 时同时渐显遮罩
     */
    public void show(boolean withAnimation) {
        if (mParent == null || scaleView == null || sonView == null)
            return;
        // Reset so that the son's slide-in and scaleView's upward move, both guarded on sonShown,
        // run again for this show.
        sonShown = false;
        if (withAnimation) {
            showParentFade();
        }
        scaleUpFirst();
    }

    // 渐显  透明度动画
    private void showParentFade() {
        mParent.setVisibility(View.VISIBLE);
        ColorDrawable dw = new ColorDrawable(-0x50000000);
        mParent.setBackgroundDrawable(dw);
        Animation anim = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.popwindow_layout_alpha_in);
        mParent.startAnimation(anim);
        // The animation begins on the view's next draw, so options and the listener set after
        // startAnimation still apply.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Raised during the fade-in so that scaleView taps and closeDialog are ignored
                // until it ends.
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

    // 放大
    private void scaleUpFirst() {
        scaleView.setVisibility(View.VISIBLE);
        // sonView stays gone while scaleView scales up, and is shown only when that animation
        // ends.
        sonView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.scale_from_small_to_big);
        scaleView.startAnimation(anim);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (scaleView == null) return;
                // Posted so that the son's animations start from the queue rather than from inside
                // the draw pass that reports the end of the scale-up.
                scaleView.post(new Runnable() {
                    @Override
                    public void run() {
                        sonView.setVisibility(View.VISIBLE);
                        // sonShown is still false from show, so this moves scaleView up and slides
                        // the son in at the same time.
                        showFirstAndSon(0);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // 渐隐  透明度动画
    private void hideParentFade() {
        LegoLog.debug("testInst", "setParentAlphaOut");
        Animation animOut = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.popwindow_layout_alpha_out);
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
                if (mParent == null) return;
                // The teardown is posted in the same way as the son's start above, and it is the
                // only place where the page is closed and the listener is run.
                mParent.post(new Runnable() {
                    @Override
                    public void run() {
                        LegoLog.debug("testInst", "onAnimationEnd");
                        if (page != null) {
                            page.close();
                        }
                        page = null;
                        mParent.setVisibility(View.GONE);
                        scaleView.setVisibility(View.GONE);
                        sonView.setVisibility(View.GONE);
                        mParent = null;
                        scaleView = null;
                        sonView = null;
                        StateFlags.dismissing = false;
                        if (closeListener != null) {
                            closeListener.run();
                        }
                    }
                });
            }
        });
    }

    private void scaleDownFirst() {
        Animation scaleAnim = AnimationUtils.loadAnimation(AppUtils.getAppProvider()
                .getApplicationContext(), R.anim.scale_from_big_to_small);
        scaleView.startAnimation(scaleAnim);
        scaleAnim.setFillAfter(true);
        // scaleView is not moved back down here. If the son is shown, only its slide-out runs
        // alongside the scale-down; if it is not, slideOutSon returns at once.
        slideOutSon();
    }

    // 关闭
    private void closeDialog(boolean withAnimation) {
        if (mParent == null || scaleView == null)
            return;
        if (StateFlags.dismissing) return;// 正在向弹窗分离的路上
        // Without animation, the mask fade and the teardown are skipped, and only the scale-down
        // and son slide-out run. Both callers pass true.
        if (withAnimation) hideParentFade();
        scaleDownFirst();
    }

    @Override
    public void onClick(View view) {
        closeDialog(true);
    }

    @Override
    public void close(Runnable closeListener) {
        // The listener is stored before the guard in closeDialog, so it stays stored if that call
        // returns early.
        this.closeListener = closeListener;
        closeDialog(true);
    }

    /* ****************************************************************************************************/

    //第一部分的处理
    private void onFirstClick() {
        // Ignored while any animation holds the shared flag, so a toggle cannot start on top of a
        // running move.
        if (StateFlags.dismissing) return;
        if (sonShown) {
            hideContent();
        } else {
            showFirstAndSon(0);
        }
    }

    private void showFirstAndSon(int startTime) {
        translateFirstUp(startTime);
        slideInSon(startTime);
    }

    private void hideContent() {
        translateFirstDown();
        slideOutSon();
    }

    // scaleView向上偏移至顶部
    private void translateFirstUp(int startTime) {
        // Runs only from the centred stage, so a call while sonShown is true does nothing.
        if (scaleView == null || sonShown) return;
        // Moves up by the full offset: toY is -computeOffset(), for example -435 px when
        // computeOffset returns 435.
        TranslateAnimation tl = new TranslateAnimation(0, 0, 0, -computeOffset());
        tl.setInterpolator(new AccelerateDecelerateInterpolator());
        tl.setDuration(200);
        tl.setFillAfter(true);
        tl.setStartTime(startTime);
        scaleView.startAnimation(tl);
        tl.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                StateFlags.dismissing = true;// 动画进行中
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                StateFlags.dismissing = false;// 动画结束
                if (scaleView == null) return;
                // Clearing the animation drops its transform, so the layout bounds are shifted up
                // by the same offset. This keeps the view, and its touch area, where the animation
                // left it; a later layout pass of the parent resets this position.
                scaleView.clearAnimation();
                scaleView.layout(scaleView.getLeft(), scaleView.getTop() -
                                computeOffset(),
                        scaleView.getRight(), scaleView.getBottom() -
                                computeOffset());
            }
        });
    }

    // 自下而上弹出son 位移动画
    private void slideInSon(int startTime) {
        if (sonView == null || sonShown) return;
        sonView.setVisibility(View.VISIBLE);
        Animation slide_in_from_bottom = AnimationUtils.loadAnimation(sonView
                .getContext(), R.anim.slide_in_from_bottom);
        slide_in_from_bottom.setFillAfter(true);
        slide_in_from_bottom.setStartTime(startTime);
        sonView.startAnimation(slide_in_from_bottom);
        slide_in_from_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (sonView != null) {
                    sonView.clearAnimation();
                }
                // The son counts as shown only once its slide-in ends, and that is what enables
                // translateFirstDown and slideOutSon.
                sonShown = true;
            }
        });
    }

    // scaleView向下偏移至中间
    private void translateFirstDown() {
        // Runs only from the raised stage, and reverses translateFirstUp with the same offset and
        // duration.
        if (scaleView == null || !sonShown) return;
        TranslateAnimation tl = new TranslateAnimation(0, 0, 0, computeOffset());
        tl.setInterpolator(new AccelerateDecelerateInterpolator());
        tl.setDuration(200);
        tl.setFillAfter(true);
        scaleView.startAnimation(tl);
        tl.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                StateFlags.dismissing = true;// 动画进行中
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                StateFlags.dismissing = false;// 动画结束
                if (scaleView == null) return;
                scaleView.clearAnimation();
                if (scaleView == null) return;
                // The bounds move down by computeOffset, which undoes the upward shift made when
                // the raise ended, as long as the offset has not changed in between.
                scaleView.layout(scaleView.getLeft(), scaleView.getTop() +
                                computeOffset(),
                        scaleView.getRight(), scaleView.getBottom() +
                                computeOffset());
            }
        });
    }

    // 自上而下隐藏son 位移动画
    private void slideOutSon() {
        // Returns at once unless the son's slide-in has completed, so closing from the centred
        // stage skips this slide-out.
        if (sonView == null || !sonShown) return;
        Animation slide_out_to_bottom = AnimationUtils.loadAnimation(sonView.getContext(), R.anim.slide_out_to_bottom);
        slide_out_to_bottom.setFillAfter(true);
        sonView.startAnimation(slide_out_to_bottom);
        slide_out_to_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                StateFlags.dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resetting sonShown returns to the centred stage, and the son is then cleared and
                // hidden so it no longer draws or takes taps.
                sonShown = false;
                StateFlags.dismissing = false;
                if (sonView != null) {
                    sonView.clearAnimation();
                    sonView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * scaleView向上滑动的距离，使其完全居中显示，son不被遮挡
     */
    private int computeOffset() {
        // After the teardown this returns 0, so a late end callback shifts nothing.
        if (sonView == null || scaleView == null || mParent == null) return 0;
        // getHeight() is 0 until scaleView has been laid out, and in that case the offset is
        // computed from the son's height alone.
        int firstHeight = scaleView.getHeight();
        // The son's height is taken as dp2px(150) rather than measured from sonView.
        int sonHeight = AppUtils.getDimensionProvider().dp2px(150);
        WindowManager wm = (WindowManager) AppUtils.getAppProvider().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Centres the combined block: with screenHeight 1920, firstHeight 600 and sonHeight 450
        // this gives (1920 - 1050) / 2 = 435. The halving is integer division, so for a
        // non-negative difference the 0.5f changes nothing: 871 / 2 = 435, and 435.5 casts back to
        // 435. A negative difference gives a negative offset, which makes translateFirstUp move
        // scaleView down.
        return (int) (0.5f + (screenHeight - (firstHeight + sonHeight)) / 2);
    }
}
