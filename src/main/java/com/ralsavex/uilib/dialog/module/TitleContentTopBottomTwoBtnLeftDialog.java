/*
 * Subclass of TitleContentTwoBtnDialog tagged titleContentTopAndBottomTwoBtnTypeLeft that inflates
 * content layout style c and keeps the parent's 1001 and 1002 click codes.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * <p>
 * 样式为内容左对齐
 */
@DialogDataType(name = "titleContentTopAndBottomTwoBtnTypeLeft")
public class TitleContentTopBottomTwoBtnLeftDialog extends TitleContentTwoBtnDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_c;
    }

}
