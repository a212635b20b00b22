/*
 * Turns a type name into a shown dialog. It looks up a presenter in DialogRegistry, gives it the
 * content config and the callback, wraps it in a DialogFragmentV2, copies the window settings from
 * DialogButtonConfig onto the fragment and adds the fragment under a tag. It returns null when the
 * type is empty or when no presenter or fragment can be made. Otherwise it returns the fragment,
 * even if adding it threw, because that exception is only logged.
 */
package com.ralsavex.uilib.dialog.shower;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogRegistry;
import com.ralsavex.uilib.dialog.page.DialogFragmentV2;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.presenter.DialogPresenter;
import com.ralsavex.util.device.AppUtils;

/**
 * 弹层展示器
 *
 */
public class DialogShowerImpl extends DialogFactory {
    private final String TAG = "DialogShowerImpl%s";

    @Override
	public DialogPage show(FragmentManager fm, DialogButtonConfig dialogButtonConfig, DialogConfig<?> config, String type, DialogCallback callback) {
        if (AppUtils.getToolUtils().isEmpty(type, false)) {
            Logger.error(TAG,"\u5f39\u7a97dialogType\u4e3a\u7a7a");
            return null;
        }
        DialogPresenter dialog;
        dialog = DialogRegistry.createPresenter(type);
        if (dialog == null) {
            Logger.error(TAG,"dialog\u5b9e\u4f8b\u4e3a\u7a7a");
            return null;
        }

        // The config and callback go onto the presenter before it is wrapped, so the fragment
        // receives a presenter that is already configured.
        dialog.setConfig(config);
        dialog.setCallback(callback);

        DialogFragmentV2 dialogFragment = DialogFragmentV2.newInstance(dialog);
        if (null == dialogFragment) {
            Logger.error(TAG,"DialogFragmentV2\u5b9e\u4f8b\u4e3a\u7a7a");
            return null;
        }
        // 设置对话框特征信息
        if (dialogButtonConfig != null) {
            // With a null DialogButtonConfig none of these setters run, not even setDialogName, so
            // the fragment keeps its own defaults.
            dialogFragment.setDialogName(type);
            dialogFragment.setShowType(dialogButtonConfig.getPosition());
            dialogFragment.setDismissOnClick(dialogButtonConfig.isCancelable());
            dialogFragment.setNoBgRect(dialogButtonConfig.getNoBgRect());
            dialogFragment.setLayoutInCutout(dialogButtonConfig.isLayoutInCutout());
            dialogFragment.setFullscreen(dialogButtonConfig.isFullScreen());
            dialogFragment.setCloseOnBack(dialogButtonConfig.isCloseOnBack());
            dialogFragment.setDisableGroup(dialogButtonConfig.isDisableGroup());
            dialogFragment.setSoftInputMode(dialogButtonConfig.getSoftInputMode());
            // 进场动画
            dialogFragment.setAnimIn(dialogButtonConfig.isAnimated());
            dialogFragment.setAnimOut(dialogButtonConfig.isAnimOut());//退场动画
            dialogFragment.setShowSonAnimRes(dialogButtonConfig.getShowSonAnimRes());
            dialogFragment.setEnterAnim(dialogButtonConfig.getEnterAnim());
            dialogFragment.setHideSonAnimRes(dialogButtonConfig.getHideSonAnimRes());
            dialogFragment.setExitAnim(dialogButtonConfig.getExitAnim());
            dialogFragment.setBgVisible(dialogButtonConfig.isBgVisible());
        }

        try {
            // The tag suffix is the config's token only when the config is non-null and the token
            // is non-empty; otherwise nothing is appended. For example, type "imageDialogType"
            // with token "a1" gives the tag "imageDialogTypea1".
            String token = config == null || !DeviceInfoUtils.isEmpty(config.getToken()) ? (config == null ? "" : config.getToken()) : "";
            // 避免重复显示
            String tag = type + token;
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(tag);
            // A fragment already shown under the same tag is removed in the same transaction, so
            // the new dialog replaces it instead of stacking on top.
            if (prev != null) {
                ft.remove(prev);
                Logger.error(TAG,"\u51fa\u73b0\u91cd\u590d\u5f39\u7a97: " + type);
            }
            ft.add(dialogFragment, tag);
            // Commits even if the host has already saved its state, which means the add can be
            // lost if that state is later restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any exception here, such as one from a null fm, is logged and swallowed.
            Logger.error(TAG,"\u5e94\u7528\u7f6e\u540e\u53f0\u65f6\uff0c\u5f39\u7a97\u51fa\u73b0\u5d29\u6e83: " + type,e);
        }

        // This info line and the return run whether or not the transaction succeeded.
        Logger.info(TAG,"\u5f39\u7a97\u8bbe\u7f6e\u6210\u529f\uff0c\u5f00\u59cb\u5c55\u793a\u5f39\u7a97\uff0cdialogType: " + type);
        return dialogFragment;
	}
}
