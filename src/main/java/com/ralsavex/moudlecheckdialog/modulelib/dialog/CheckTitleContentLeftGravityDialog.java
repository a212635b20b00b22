/*
 * Behaves exactly like CheckTitleContentDialog, with the same result codes, but inflates its own
 * layout, which must keep the parent's view ids.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 标题文字居左，底部按钮左右
 */
@DialogDataType(name = "CheckTitleContentLeftGravityLeft_AndRightTwoBtnType")
public class CheckTitleContentLeftGravityDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content_style_d;
    }

}
