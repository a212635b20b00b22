/*
 * Dialog registered as mPageBackPopNormalV; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5在中下方的垂直按钮(只有文字)
 *
 */
@DialogDataType(name = "mPageBackPopNormalV")
public class BackPopNormalVDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.hp;
    }
}
