/*
 * Holds the options shared by animated dialogs: whether mask taps dismiss, whether the mask is
 * locked while closing, the four animation resources for showing and hiding the mask and the
 * content, and whether the content is animated at all. Subclasses read these protected fields when
 * they build their animations, so the setters must be called before show or close to have an
 * effect.
 */
package com.ralsavex.uilib.dialog.animation;

import com.ralsavex.uilib.dialog.utils.DialogDefaults;

/**
 * 弹窗动画基类，定义一些共有的属性、方法
 */
public abstract class DialogAnimation implements DialogHandle {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * 关闭时灰色区域是否锁定,不可再点击
     */
    protected boolean clickLocked;
    /**
     * 点击灰色区域dismiss
     */
    protected boolean dismissOnClick = false;

    /**
     * Each resource starts at its DialogDefaults value. The setters below ignore 0, so passing 0
     * keeps the current resource instead of clearing it.
     */
    protected int showSonAnimRes = DialogDefaults.defaultShowSonAnim;
    protected int showParentAnimRes = DialogDefaults.defaultShowParentAnim;
    protected int hideSonAnimRes = DialogDefaults.defaultHideSonAnim;
    protected int hideParentAnimRes = DialogDefaults.defaultHideParentAnim;

    /**
     * FadeSlideDialogAnimation skips its content animation when these are false, but it still
     * animates the mask.
     */
    protected boolean showSon = true;
    protected boolean hideSon = true;

    public void setClickLocked(boolean clickLocked) {
        this.clickLocked = clickLocked;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setShowSonAnimRes(int showSonAnimRes) {
        if (showSonAnimRes != 0) {
            this.showSonAnimRes = showSonAnimRes;
        }
    }

    public void setShowParentAnimRes(int showParentAnimRes) {
        if (showParentAnimRes != 0) {
            this.showParentAnimRes = showParentAnimRes;
        }
    }

    public void setHideSonAnimRes(int hideSonAnimRes) {
        if (hideSonAnimRes != 0) {
            this.hideSonAnimRes = hideSonAnimRes;
        }
    }

    public void setHideParentAnimRes(int hideParentAnimRes) {
        if (hideParentAnimRes != 0) {
            this.hideParentAnimRes = hideParentAnimRes;
        }
    }

    public void setShowSon(boolean showSon) {
        this.showSon = showSon;
    }

    public void setHideSon(boolean hideSon) {
        this.hideSon = hideSon;
    }

    /**
     * The default close does nothing and never runs the listener, so a subclass that can close
     * must override it.
     */
    @Override
    public void close(Runnable closeListener) {

    }
}
