/*
 * Abstract Dialog base for loading dialogs, passing the context and theme resource id through.
 */
package com.ralsavex.base.page;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public abstract class ILoadingDialog extends Dialog {
    public ILoadingDialog(@NonNull Context context, int resId) {
        super(context, resId);
    }
}
