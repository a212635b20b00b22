/*
 * Entry point for showing dialogs: create returns a new DialogShowerImpl on each call, and show
 * builds a dialog of the given registered type, applies both configs and adds the dialog to the
 * FragmentManager.
 */
package com.ralsavex.uilib.dialog.shower;

import android.support.v4.app.FragmentManager;

import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

/**
 * @Description:弹层组件工厂
 *
 */
public abstract class DialogFactory {
    public static DialogFactory create() {
        return new DialogShowerImpl();
    }

    public abstract DialogPage show(FragmentManager fm, DialogButtonConfig dialogButtonConfig, DialogConfig<?> config, String type, DialogCallback callback);
}
