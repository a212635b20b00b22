/*
 * Host-supplied hook that shows a message in a given ToastStyle; AppConfig.init registers it with
 * ListenerRegistry.
 */
package com.ralsavex.check.base.callback;

import com.ralsavex.uilib.crouton.ToastStyle;

public interface DialogHandler {
    void onDialogShow(String message, ToastStyle style);
}
