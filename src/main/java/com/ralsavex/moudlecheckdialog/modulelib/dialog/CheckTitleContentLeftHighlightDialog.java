/*
 * Reuses all CheckTitleContentDialog logic and result codes; only the inflated layout differs, and
 * it must keep the same view ids.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 标题文字居左，底部按钮左右，左侧按钮高亮
 */
@DialogDataType(name = "CheckTitleContentLeftHighlightAndRightTwoBtnType")
public class CheckTitleContentLeftHighlightDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content_style_d2;
    }

}
