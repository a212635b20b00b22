/*
 * Dialog registered as mPageBackPopTopSmallH; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5在屏幕上方的水平按钮(只有文字)
 *
 */
@DialogDataType(name = "mPageBackPopTopSmallH")
public class BackPopTopSmallHDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.hm;
    }
}
