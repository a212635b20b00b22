/*
 * Same behaviour and result codes as CheckTitleContentDialog, inflated from another layout;
 * bindView and onClick need the parent's view ids in it.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 标题文字居中，底部按钮左右
 * （且左侧按钮没有高亮效果）
 */
@DialogDataType(name = "CheckTitleContentLeftAndRightTwoBtnTypeNoHigh")
public class CheckTitleContentLeftRightNoHighDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content_style_e2;
    }

}
