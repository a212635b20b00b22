/*
 * Dialog registered as mPageBackPopTopSmallV; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5前面文字在屏幕中间的垂直按钮(只有文字)
 *
 */
@DialogDataType(name = "mPageBackPopTopSmallV")
public class BackPopTopSmallVDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.hn;
    }
}
