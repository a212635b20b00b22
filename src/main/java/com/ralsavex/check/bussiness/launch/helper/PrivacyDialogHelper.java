/*
 * Shows the privacy consent dialog and stores acceptance in temporary prefs under
 * "key_privacy_permission", which isPrivacyAccepted reads back. Agreeing stores true and notifies
 * the listener. Declining opens a second dialog, which either reports refusal or reopens the
 * consent dialog with the policy shown, so the user can move between the two dialogs repeatedly.
 * The same FragmentManager and listener are passed along at every step.
 */
package com.ralsavex.check.bussiness.launch.helper;

import android.support.v4.app.FragmentManager;

import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

/**
 * 隐私通用弹窗辅助类
 */
public class PrivacyDialogHelper {

    /**
     * 判断是否已同意使用协议
     */
    public static boolean isPrivacyAccepted() {
        // Defaults to false, so a fresh install counts as not accepted until position 1 is chosen
        // in the consent dialog.
        return AppUtils.getTempPrefs().getBoolean("key_privacy_permission", false);
    }

    /**
     * 展示隐私弹窗
     */
    public static void show(FragmentManager fm, PrivacyListener listener) {
        // Plain entry point: the consent dialog opens without the policy page shown.
        show(fm, listener, false);
    }

    /**
     * 展示隐私弹窗
     */
    public static void show(FragmentManager fm, PrivacyListener listener, boolean showPolicy) {
        // The dialog cannot be closed with the back key or by tapping outside, so the user must pick a
        // button. showPolicy is passed as the dialog data; when true, PrivacyInterruptDialog opens with
        // the policy page shown.
        DialogBuilder.create()
                .setToken("privacyInterrupt")
                .setConfig(new DialogConfig()
                        .setData(showPolicy))
                .setStyle(new DialogButtonConfig()
                        .setCancelable(false)
                        .setCloseOnBack(false)
                        .setLayoutInCutout(true)
                        .setDisableGroup(false)
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Only positions 1 and 2 act; any other position is ignored and no dialog
                        // follows.
                        switch (event.getPosition()) {
                            case 1:
                                // The flag is written before the listener runs, so
                                // isPrivacyAccepted already returns true inside onPrivacyAgreed.
                                AppUtils.getTempPrefs().setBoolean("key_privacy_permission", true);
                                if (listener != null) {
                                    listener.onPrivacyAgreed();
                                }
                                break;
                            case 2:
                                // Declining writes nothing to prefs; it only opens the follow-up
                                // dialog.
                                showDisagreeDialog(fm, listener);
                                break;
                            default:
                                break;
                        }
                    }
                }).show(fm);
    }

    /**
     * 展示提示未同意隐私协议的弹窗
     */
    private static void showDisagreeDialog(FragmentManager fm, PrivacyListener listener) {
        // The title and content say the app cannot be used without consent. The left option is
        // "仍不同意" and the right option is "查看协议".
        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(new DialogConfig()
                        .setTitle("您需要同意本隐私政策\n才能继续使用切克")
                        .setContent("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。")
                        .setOptions(new String[]{"仍不同意", "查看协议"}))
                .setStyle(new DialogButtonConfig()
                        .setCancelable(false)
                        .setCloseOnBack(false)
                        .setLayoutInCutout(true)
                        .setDisableGroup(false)
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        switch (event.getPosition()) {
                            // Both 1000 and 1001 end the flow with onPrivacyRefused. Nothing is
                            // written to prefs, so isPrivacyAccepted stays false.
                            case 1000:
                            case 1001:
                                if (listener != null) {
                                    listener.onPrivacyRefused();
                                }
                                break;
                            // Position 1002 (the right button, 查看协议) reopens the privacy dialog with the
                            // policy page shown.
                            case 1002:
                                PrivacyDialogHelper.show(fm, listener, true);
                                break;
                            default:
                                break;
                        }
                    }
                }).show(fm);
    }

    /**
     * 隐私结果回调
     */
    public interface PrivacyListener {

        /**
         * Called after the acceptance flag has been saved.
         */
        void onPrivacyAgreed();

        /**
         * Called only from the follow-up dialog, never directly from the consent dialog.
         */
        void onPrivacyRefused();
    }
}
