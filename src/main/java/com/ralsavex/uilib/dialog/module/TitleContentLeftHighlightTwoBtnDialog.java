/*
 * Subclass of TitleContentTwoBtnDialog tagged titleContentLeftHighlightAndRightTwoBtnType; it
 * inherits all view binding, text rules and click codes and inflates content layout style d2.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * 跟{@link com.ralsavex.uilib.dialog.module.TitleContentLeftGravityTwoBtnDialog}区别就是用的layout不同。
 */
@DialogDataType(name = "titleContentLeftHighlightAndRightTwoBtnType")
public class TitleContentLeftHighlightTwoBtnDialog extends TitleContentTwoBtnDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_d2;
    }
}
