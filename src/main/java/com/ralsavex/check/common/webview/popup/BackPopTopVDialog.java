/*
 * Dialog registered as mPageBackPopTopV; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5文字在屏幕上方的垂直按钮
 *
 */
@DialogDataType(name = "mPageBackPopTopV")
public class BackPopTopVDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.ho;
    }
}
