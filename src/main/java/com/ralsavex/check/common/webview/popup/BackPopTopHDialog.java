/*
 * Dialog registered as mPageBackPopTopH; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5在屏幕上方的水平按钮
 *
 */
@DialogDataType(name = "mPageBackPopTopH")
public class BackPopTopHDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.hl;
    }
}
