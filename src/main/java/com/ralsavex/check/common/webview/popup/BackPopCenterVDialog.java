/*
 * Dialog registered as mPageBackPopCenterV; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5文字在屏幕中间的垂直按钮
 *
 */
@DialogDataType(name = "mPageBackPopCenterV")
public class BackPopCenterVDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.hi;
    }
}
