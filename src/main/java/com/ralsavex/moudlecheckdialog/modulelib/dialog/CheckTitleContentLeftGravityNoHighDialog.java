/*
 * CheckTitleContentDialog unchanged apart from its layout, so clicks still send 1001, 1002 or
 * 1000; the layout must keep the parent's view ids.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 标题文字居左，底部按钮左右（左侧按钮没有高亮效果）
 */
@DialogDataType(name = "CheckTitleContentLeftGravityLeftAndRightTwoBtnTypeNoHigh")
public class CheckTitleContentLeftGravityNoHighDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_e;
    }

}
