/*
 * Shows a presenter-built view inside a full-screen, frameless DialogFragment. The presenter's
 * view goes into a top, middle, bottom, middle-plus-bottom or stacked-bottom container, and an
 * animation controller drives its entrance and exit. newInstance stores the presenter, and setters
 * fill fields that are read later. onCreateView inflates the root, finds the containers and calls
 * showDialog, which uses mShowType to pick a show method, and onViewCreated/onStart then adjust
 * the window. The back key closes through the active controller and close() dismisses directly.
 * onDestroy reports a result code to the presenters and clears the static DialogFlags.
 */
package com.ralsavex.uilib.dialog.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.window.WindowHelper;
import com.ralsavex.uilib.dialog.BackPressListener;
import com.ralsavex.uilib.dialog.CoreDialog;
import com.ralsavex.uilib.dialog.ZZDialogFrameLayout;
import com.ralsavex.uilib.dialog.animation.AlphaSlideDialogAnimation;
import com.ralsavex.uilib.dialog.animation.FadeDialogAnimation;
import com.ralsavex.uilib.dialog.animation.FadeSlideDialogAnimation;
import com.ralsavex.uilib.dialog.animation.ScaleTranslateDialogAnimation;
import com.ralsavex.uilib.dialog.presenter.DialogPresenter;
import com.ralsavex.uilib.dialog.event.DialogFlags;
import com.ralsavex.uilib.dialog.utils.DialogConfig;
import com.ralsavex.uilib.dialog.utils.DialogDefaults;
import com.ralsavex.util.device.AppUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.util.List;

/**
 * Description: 弹窗框架Fragment
 */
public class DialogFragmentV2 extends DialogFragment implements BackPressListener, DialogPage {

    // 关闭结果码，可在外部修改
    public static int sCloseCode = 103;
    /**
     * Taken from the dialog in onViewCreated, so it stays null when there is no dialog, and every
     * window tweak checks for that.
     */
    private Window mWindow;
    /**
     * Passed as the first argument of every Logger call in this class.
     */
    private final String TAG = "DialogFragmentV2%s";
    private ViewGroup mRootView;                                                //  FrameLayout 根布局
    /**
     * showDialog maps 3 to top, 0 to middle, 5 to middle-only, 1 to bottom, 2 to middle plus
     * bottom and 4 to stacked bottom; any other value adds no content view.
     */
    private int mShowType = 0;                                                  //  弹窗类型
    /**
     * Set by close() and dismissInternal; guards dismissInternal against running twice and tells
     * onDestroy whether the fragment still has to be removed by hand.
     */
    private volatile boolean mClosed = false;                                   //      控制是否重复关闭
    /**
     * Makes applyCloseCode report 102 instead of sCloseCode.
     */
    private boolean mClosedByBack = false;                                      //      是否由物理返回键关闭
    /**
     * Modules
     */
    private DialogPresenter mModule;
    /**
     * Needed only by show types 2 and 4, which return without adding anything when it is null.
     */
    private DialogPresenter mSecondModule;
    /**
     * Controllers
     */
    private FadeSlideDialogAnimation mCommonController;                         //  顶部、中间、底部通用的动画控制
    /**
     * At most one of these controllers is created per show, and dismissInternal closes the first
     * non-null one in the order common, middle, two-layer, bottom.
     */
    private FadeDialogAnimation mMiddleController;
    private AlphaSlideDialogAnimation mBottomController;
    private ScaleTranslateDialogAnimation mTwoLayerController;
    /**
     * Layouts
     */
    private ViewGroup mMiddleLayout;                                            //  中间弹窗部分
    private ViewGroup mBottomLayout;                                            //  底部弹窗部分
    private ViewGroup mTopLayout;                                               //  顶部弹窗部分
    /**
     * Inner container used only by show type 4.
     */
    private ViewGroup mBottomLayerLayout;                                       //  底部叠加弹窗部分
    private ZZDialogFrameLayout mBgFrame;                                       //  透明背景部分
    /**
     * Settings
     */
    private boolean mDismissOnClick = false;
    private boolean mCloseOnBack = true;                                        //  返回键是否可关闭
    private boolean mBgVisible = true;                                          //  是否显示背景
    private boolean mDisableGroup = true;                                       //  是否禁用 common 类型弹窗容器
    /**
     * -1 means the window's soft-input mode is left unchanged.
     */
    private int softInputMode = -1;
    private boolean mAnimIn = true;
    private boolean mAnimOut = true;
    private boolean mLayoutInCutout = true;                                     //  是否应用刘海屏适配方案
    /**
     * The four animation fields use 0 for unset, and the show methods then substitute a
     * DialogDefaults value for the chosen position.
     */
    private int mShowSonAnimRes;
    private int mEnterAnim;
    private int mHideSonAnimRes;
    private int mExitAnim;
    /**
     * Only the common controller receives this lock.
     */
    private boolean mClickLocked;
    private boolean mFullscreen = false;                                        //  是否使用全屏样式
    private CloseListener mCloseListener;                                       //  关闭监听
    private String mDialogName;
    /**
     * Applied to the background frame only in onCreateView, so it must be set before the view is
     * created.
     */
    private ZZDialogFrameLayout.NoBgRect mNoBgRect;

    /**
     * The presenter lives only in a field, not in the arguments Bundle, so a fragment the
     * framework recreates has a null mModule; onCreate deals with that case by removing such
     * fragments.
     */
    public static DialogFragmentV2 newInstance(DialogPresenter module) {
        DialogFragmentV2 fragment = new DialogFragmentV2();
        fragment.mModule = module;
        return fragment;
    }

    public void setNoBgRect(@Nullable ZZDialogFrameLayout.NoBgRect noBgRect) {
        mNoBgRect = noBgRect;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A non-null state means the fragment was recreated. Every DialogFragmentV2 in the same
        // manager, this one included, is then removed before super.onCreate runs.
        if (savedInstanceState != null && getFragmentManager() != null) {
            removeDialogFragments();
        }
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_style);
    }

    private void removeDialogFragments() {
        List<Fragment> fragments = getFragmentManager().getFragments();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragmentV2) {
                transaction.remove(fragment);
            }
        }
        // Allowing state loss avoids the exception a plain commit throws when the host's state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme returns the dialog_style theme set in onCreate, and the dialog also receives
        // this fragment as a BackPressListener.
        return new CoreDialog(getActivity(), getTheme(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view to the dialog
        // itself.
        mRootView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.uilib_fragment_dialog, container, false);
        mMiddleLayout = (ViewGroup) mRootView.findViewById(R.id.middle_layout);
        mBottomLayout = (ViewGroup) mRootView.findViewById(R.id.bottom_layout);
        mTopLayout = (ViewGroup) mRootView.findViewById(R.id.top_layout);
        mBgFrame = (ZZDialogFrameLayout) mRootView.findViewById(R.id.dialog_bg);
        if (null != mNoBgRect) {
            mBgFrame.setNoBgRect(mNoBgRect);
        }
        mBottomLayerLayout = (ViewGroup) mRootView.findViewById(R.id.bottom_layout_layer_2);
        // Content is added while the root is still detached, so the controllers are built before
        // the window exists.
        showDialog();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != getDialog()) {
            mWindow = getDialog().getWindow();
        }
        // Any exception from setSoftInputMode is swallowed so the dialog still shows.
        if (softInputMode != -1 && mWindow != null) {
            try {
                mWindow.setSoftInputMode(softInputMode);
            } catch (Exception ignore) {
            }
        }
        if (mFullscreen && mWindow != null) {
            WindowHelper.setFullscreen(mWindow, true);
        }
        // The short-edges mode lets the window extend into the cutout area, but it is set only
        // when the device actually reports a cutout.
        if (WindowHelper.isCutoutSupported() && mLayoutInCutout && mWindow != null) {
            WindowHelper.applyCutout(mWindow);
            if (AppUtils.getDeviceInfo().hasCutout()) {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mWindow.setAttributes(lp);
            }
        }
        // Runs here rather than in the constructor path because mBgFrame exists only after
        // onCreateView.
        hideBgIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWindow != null) {
            // Repeated on every start so the transparent root frame always covers the whole
            // screen, with the frame itself drawing any dim background.
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void hideBgIfNeeded() {
        if (mBgFrame != null && !mBgVisible) {
            mBgFrame.setVisibility(View.GONE);
        }
    }

    private void showDialog() {
        // 隐藏软键盘
        hideSoftInput();
        if (mModule != null) {
            mModule.setFragment(this);
        }
        // For example, mShowType 2 fills the middle container from mModule and the bottom one from
        // mSecondModule.
        if (mShowType == 3) {
            // 顶部通用
            showTopCommon();
        } else if (mShowType == 0) {
            // 中间通用
            showMiddleCommon();
        } else if (mShowType == 5) {
            // 仅中间
            showMiddleOnly();
        } else if (mShowType == 1) {
            // 底部通用
            showBottomCommon();
        } else if (mShowType == 2) {
            // 中间加底部
            showMiddleBottom();
        } else if (mShowType == 4) {
            // 底部叠加
            showBottomLayers();
        }
        // Runs even when no content was added; the layer is switched back to none in
        // dismissInternal.
        enableHardwareLayer();
        Logger.info(TAG, "开始展示弹窗");
    }

    private void enableHardwareLayer() {
        if (mRootView != null && DialogConfig.hardwareLayerEnabled) {
            mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private void disableHardwareLayer() {
        if (mRootView != null) {
            mRootView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    private void hideSoftInput() {
        // Uses the application context's input method service, and only when the fragment is
        // attached and already has a view and a window token.
        if (isAdded() && getView() != null) {
            ((InputMethodManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void showMiddleBottom() {
        // If either presenter is missing, nothing is shown. If either returned view is null, the
        // dialog closes at once. Only mModule gets bound to the two-layer controller.
        if (mModule == null || mSecondModule == null) {
            Logger.info(TAG, "mModule或mSecondModule为空");
            return;
        }
        View middleView = mModule.createView(mMiddleLayout);
        View bottomView = mSecondModule.createView(mBottomLayout);
        if (middleView == null || bottomView == null) {
            close();
            Logger.info(TAG, "middleView或bottomView为空");
            return;
        }
        mMiddleLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mMiddleLayout.addView(middleView);
        mBottomLayout.addView(bottomView);
        mTwoLayerController = new ScaleTranslateDialogAnimation(mMiddleLayout, mBottomLayout, mBgFrame, this);
        mModule.bindHandle(mTwoLayerController);
        mTwoLayerController.show(true);
    }

    private void showBottomLayers() {
        if (mModule == null || mSecondModule == null) {
            Logger.info(TAG, "mModule或mSecondModule为空");
            return;
        }
        // mModule supplies the outer bottom view and mSecondModule the inner stacked one; failure
        // handling matches showMiddleBottom.
        View bottomOuterView = mModule.createView(mBottomLayout);
        View bottomInnerView = mSecondModule.createView(mBottomLayerLayout);
        if (bottomOuterView == null || bottomInnerView == null) {
            close();
            Logger.info(TAG, "bottomOuterView或bottomInnerView为空");
            return;
        }
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomLayerLayout.setVisibility(View.VISIBLE);
        mBottomLayout.addView(bottomOuterView);
        mBottomLayerLayout.addView(bottomInnerView);
        mBottomController = new AlphaSlideDialogAnimation(mBottomLayout, mBottomLayerLayout, mBgFrame, this);
        mModule.bindHandle(mBottomController);
        mBottomController.show(true);
    }

    private void showBottomCommon() {
        // 0 means no setter supplied a value. The default is written back into the field, so a
        // later showDialog reuses the same resource.
        if (mShowSonAnimRes == 0) {
            mShowSonAnimRes = DialogDefaults.bottomEnterParent;
        }
        if (mHideSonAnimRes == 0) {
            mHideSonAnimRes = DialogDefaults.bottomExitParent;
        }
        showCommon(mBottomLayout, mShowSonAnimRes, mHideSonAnimRes);
    }

    private void showTopCommon() {
        if (mShowSonAnimRes == 0) {
            mShowSonAnimRes = DialogDefaults.topEnterParent;
        }
        if (mHideSonAnimRes == 0) {
            mHideSonAnimRes = DialogDefaults.topExitParent;
        }
        showCommon(mTopLayout, mShowSonAnimRes, mHideSonAnimRes);
    }

    private void showMiddleCommon() {
        if (mShowSonAnimRes == 0) {
            mShowSonAnimRes = DialogDefaults.middleEnterParent;
        }
        if (mHideSonAnimRes == 0) {
            mHideSonAnimRes = DialogDefaults.middleExitParent;
        }
        showCommon(mMiddleLayout, mShowSonAnimRes, mHideSonAnimRes);
    }

    /**
     * Shared by types 0, 1 and 3: the presenter builds the view for the given container, the
     * controller is configured, bound to the presenter, given it as starter and then started. A
     * null view closes the dialog instead.
     */
    private void showCommon(final ViewGroup layout, final int showSonAnimRes, final int hideSonAnimRes) {
        if (mModule == null) {
            Logger.info(TAG, "mModule为空");
            return;
        }
        View commonView = mModule.createView(layout);
        if (commonView == null) {
            close();
            Logger.info(TAG, "commonView为空");
            return;
        }
        layout.setVisibility(View.VISIBLE);
        layout.addView(commonView);
        // A disabled but clickable view still consumes touches, so taps on the container are not
        // passed through to the background frame behind it.
        if (mDisableGroup) {
            layout.setEnabled(false);
            layout.setClickable(true);
        }
        // 创建动画控制实体
        mCommonController = new FadeSlideDialogAnimation(layout, mBgFrame, this);
        // Options must be applied after the controller exists and before show() starts the
        // animation.
        applyCommonOptions();
        mCommonController.setShowSonAnimRes(showSonAnimRes);
        mCommonController.setHideSonAnimRes(hideSonAnimRes);
        mModule.bindHandle(mCommonController);
        mCommonController.setStarter(mModule);
        mCommonController.show();
    }

    private void applyCommonOptions() {
        if (mCommonController == null) {
            return;
        }
        // Dismiss-on-background-click follows mDismissOnClick, and the click lock follows mClickLocked.
        mCommonController.setDismissOnClick(mDismissOnClick);
        mCommonController.setClickLocked(mClickLocked);
        mCommonController.setShowSon(mAnimIn);
        mCommonController.setHideSon(mAnimOut);
        // Same defaulting rule as the son animations: 0 falls back to DialogDefaults and the field
        // keeps the result.
        if (mEnterAnim == 0) {
            mEnterAnim = DialogDefaults.enterAnim;
        }
        mCommonController.setShowParentAnimRes(mEnterAnim);
        if (mExitAnim == 0) {
            mExitAnim = DialogDefaults.exitAnim;
        }
        mCommonController.setHideParentAnimRes(mExitAnim);
    }

    private void showMiddleOnly() {
        if (mModule == null) {
            Logger.info(TAG, "mModule为空");
            return;
        }
        View middleOnlyView = mModule.createView(mMiddleLayout);
        if (middleOnlyView == null) {
            close();
            Logger.info(TAG, "middleView为空");
            return;
        }
        mMiddleLayout.setVisibility(View.VISIBLE);
        mMiddleLayout.addView(middleOnlyView);
        // Here mDismissOnClick goes to the animation directly, because applyCommonOptions() is only for
        // the common controller.
        mMiddleController = new FadeDialogAnimation(mMiddleLayout, mBgFrame, this, mDismissOnClick);
        mModule.bindHandle(mMiddleController);
        mMiddleController.show(true);
    }

    /**
     * Used by the back key. The mClosed check makes a second press a no-op, and after close() has
     * run it does nothing at all.
     */
    private void dismissInternal() {
        if (!mClosed) {
            mClosed = true;
            //  禁用硬件加速
            disableHardwareLayer();
            if (mCommonController != null) {
                mCommonController.close(null);
            } else if (mMiddleController != null) {
                mMiddleController.close(null);
            } else if (mTwoLayerController != null) {
                mTwoLayerController.close(null);
            } else if (mBottomController != null) {
                mBottomController.close(null);
            }
        }
    }

    /**
     * With mCloseOnBack false the dialog stays open, yet both presenters still receive onDestroy
     * and the event is logged.
     */
    private void handleBackKey() {
        if (mCloseOnBack) {
            // 关闭弹窗
            dismissInternal();
            // 物理返回键关闭
            mClosedByBack = true;
        }
        if (mModule != null) {
            // 关闭透传退出接口
            mModule.onDestroy();
        }
        if (mSecondModule != null) {
            mSecondModule.onDestroy();
        }
        Logger.info(TAG, "触发物理返回键");
    }

    /**
     * mClosed is set first so a later back press and onDestroy's manual removal both skip. The
     * listener and the DialogFlags reset run even if dismissing throws.
     */
    @Override
    public void close() {
        mClosed = true;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(TAG, "弹窗关闭出错：" + e);
            AppUtils.getLogger().error("弹窗关闭出错: ", e);
        }
        if (mCloseListener != null) {
            mCloseListener.close();
        }
        DialogFlags.isShow = false;
        Logger.info(TAG, "弹窗开始关闭");
    }

    /**
     * The close code is reported before the static flags are cleared. Fragments are removed by
     * hand only when neither close path ran, for example when the host is destroyed while the
     * dialog is open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        applyCloseCode();
        resetStaticState();
        if (!mClosed) {
            //  手动移除当前fragment
            removeDialogFragments();
            Logger.info(TAG, "手动移除DialogFragment");
        }
    }

    private void resetStaticState() {
        DialogFlags.isShow = false;
        DialogFlags.dismissed = false;
    }

    private void applyCloseCode() {
        // Closing by back key with mCloseOnBack true gives 102; every other close gives
        // sCloseCode, 103 unless changed, and that static value is shared by all instances.
        int closeCode = mClosedByBack ? 102 : sCloseCode;
        if (mModule != null) {
            mModule.dismissWithResult(closeCode);
        }
        if (mSecondModule != null) {
            mSecondModule.dismissWithResult(closeCode);
        }
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    public void setCloseOnBack(boolean closeOnBack) {
        this.mCloseOnBack = closeOnBack;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    public void setDisableGroup(boolean disableGroup) {
        this.mDisableGroup = disableGroup;
    }

    public void setLayoutInCutout(boolean layoutInCutout) {
        this.mLayoutInCutout = layoutInCutout;
    }

    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    public void setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
    }

    public void setBgVisible(boolean bgVisible) {
        this.mBgVisible = bgVisible;
    }

    public void setAnimIn(boolean animIn) {
        this.mAnimIn = animIn;
    }

    public void setAnimOut(boolean animOut) {
        this.mAnimOut = animOut;
    }

    /**
     * This setter and the other three animation setters ignore 0, so a resource once set cannot be
     * reset to the default through them.
     */
    public void setShowSonAnimRes(int showSonAnimRes) {
        if (showSonAnimRes == 0) {
            return;
        }
        this.mShowSonAnimRes = showSonAnimRes;
    }

    public void setEnterAnim(int enterAnim) {
        if (enterAnim == 0) {
            return;
        }
        this.mEnterAnim = enterAnim;
    }

    public void setHideSonAnimRes(int hideSonAnimRes) {
        if (hideSonAnimRes == 0) {
            return;
        }
        this.mHideSonAnimRes = hideSonAnimRes;
    }

    public void setExitAnim(int exitAnim) {
        if (exitAnim == 0) {
            return;
        }
        this.mExitAnim = exitAnim;
    }

    /**
     * BackPressListener callback; all back handling happens in handleBackKey.
     */
    @Override
    public void onBackPress() {
        handleBackKey();
    }

    public void setDialogName(String dialogName) {
        this.mDialogName = dialogName;
    }

    /**
     * Called from close() after the dismiss attempt, whether or not that attempt threw.
     */
    public interface CloseListener {
        void close();
    }
}
