/*
 * Subclass of TitleContentTwoBtnDialog tagged titleContentLeftGravityLeft_AndRightTwoBtnType that
 * keeps the parent's text, button and click handling and inflates content layout style d.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

@DialogDataType(name = "titleContentLeftGravityLeft_AndRightTwoBtnType")
public class TitleContentLeftGravityTwoBtnDialog extends TitleContentTwoBtnDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_d;
    }

}
