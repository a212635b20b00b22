/*
 * Dialog registered as mPageBackPopCenterH; it inherits all BaseBackPopDialog binding and click
 * handling and supplies only its own layout.
 */
package com.ralsavex.check.common.webview.popup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * h5在屏幕中间的水平按钮
 *
 */
@DialogDataType(name = "mPageBackPopCenterH")
public class BackPopCenterHDialog extends BaseBackPopDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.hh;
    }
}
