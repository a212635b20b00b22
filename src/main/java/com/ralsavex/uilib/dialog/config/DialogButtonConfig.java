/*
 * Holds window-level settings for one dialog (position, dismissal by background tap or back key,
 * animations, cutout and full-screen layout, soft input mode, background visibility) as a mutable
 * object whose setters return this so calls can be chained. DialogShowerImpl.show reads every
 * value through the getters and copies it onto the DialogFragmentV2 it creates, so later changes
 * to this object do not reach a fragment that has already been shown.
 */
package com.ralsavex.uilib.dialog.config;

import com.ralsavex.uilib.dialog.ZZDialogFrameLayout;

/**
 * @Description:弹层自定义config Button设置对话框特定的属性(Android特有)
 *
 */
public class DialogButtonConfig {

    /**
     * 设置展示位置
     */
    private int position;

    /**
     * 点击背景是否关闭
     */
    private boolean cancelable = false;

    /**
     * 返回键是否可关闭
     */
    private boolean closeOnBack = true;

    /**
     * Defaults to true and is forwarded unchanged to DialogFragmentV2.setDisableGroup.
     */
    private boolean disableGroup = true;

    /**
     * 是否有动画
     */
    private boolean animated = true;

    /**
     * 是否有退场动画
     */
    private boolean animOut = true;

    /**
     * 是否应用刘海屏适配方案
     */
    private boolean layoutInCutout = true;

    /**
     * 弹窗是否占满全屏
     */
    private boolean fullScreen = false;

    /**
     * showSonAnimRes, enterAnim, hideSonAnimRes and exitAnim all default to 0.
     */
    private int showSonAnimRes;

    /**
     * Like showSonAnimRes, hideSonAnimRes and exitAnim, this stays 0 unless set, and show passes
     * it to the fragment as it is.
     */
    private int enterAnim;

    private int hideSonAnimRes;

    private int exitAnim;

    /**
     * Defaults to -1, unlike the animation ints, which default to 0; show hands whatever is held
     * straight to setSoftInputMode.
     */
    private int softInputMode = -1;

    /**
     * 是否显示背景
     */
    private boolean bgVisible = true;

    /**
     * Left null by default; show forwards it to setNoBgRect as it is, null included.
     */
    private ZZDialogFrameLayout.NoBgRect noBgRect;

    public int getPosition() {
        return position;
    }

    /**
     * show applies this value as the fragment's show type.
     */
    public DialogButtonConfig setPosition(int position) {
        this.position = position;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * show applies this as the fragment's dismiss-on-click flag; the default false keeps the
     * dialog open when the background is tapped.
     */
    public DialogButtonConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCloseOnBack() {
        return closeOnBack;
    }

    public DialogButtonConfig setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
        return this;
    }

    public boolean isDisableGroup() {
        return disableGroup;
    }

    public DialogButtonConfig setDisableGroup(boolean disableGroup) {
        this.disableGroup = disableGroup;
        return this;
    }

    public ZZDialogFrameLayout.NoBgRect getNoBgRect() {
        return noBgRect;
    }

    public int getShowSonAnimRes() {
        return this.showSonAnimRes;
    }

    public int getEnterAnim() {
        return this.enterAnim;
    }

    public int getHideSonAnimRes() {
        return this.hideSonAnimRes;
    }

    public int getExitAnim() {
        return this.exitAnim;
    }

    public DialogButtonConfig setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
        return this;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public boolean isAnimOut() {
        return this.animOut;
    }

    /**
     * 设置是否应用刘海屏适配方案
     */
    public DialogButtonConfig setLayoutInCutout(boolean layoutInCutout) {
        this.layoutInCutout = layoutInCutout;
        return this;
    }

    public boolean isLayoutInCutout() {
        return layoutInCutout;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public DialogButtonConfig setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public int getSoftInputMode() {
        return softInputMode;
    }

    /**
     * 设置软键盘弹出方式
     */
    public DialogButtonConfig setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
        return this;
    }

    public boolean isBgVisible() {
        return bgVisible;
    }
}
