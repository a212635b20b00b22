/*
 * Inherits all CheckTitleContentDialog behaviour and result codes, changing only the layout, which
 * must keep the parent's view ids.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 标题文字居左，底部按钮上下
 */
@DialogDataType(name = "CheckTitleContentTopAndBottomTwoBtnTypeLeft")
public class CheckTitleContentTopBottomLeftDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content_style_c;
    }

}
