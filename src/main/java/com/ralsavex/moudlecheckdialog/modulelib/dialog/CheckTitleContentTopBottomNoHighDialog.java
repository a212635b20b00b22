/*
 * Only the layout differs from CheckTitleContentDialog; text handling, button handling and result
 * codes 1001, 1002 and 1000 stay the same.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 类说明：底部按钮上下，没有高亮效果
 */
@DialogDataType(name = "CheckTitleContentTopAndBottomTwoBtnTypeNoHigh")
public class CheckTitleContentTopBottomNoHighDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content_style_f;
    }

}
