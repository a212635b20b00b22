/*
 * Subclass of TitleContentTwoBtnDialog tagged titleContentLeftAndRightTwoBtnTypeNoHigh that keeps
 * the parent's text, button and click handling and inflates content layout style e2.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

@DialogDataType(name = "titleContentLeftAndRightTwoBtnTypeNoHigh")
public class TitleContentLeftNoHighTwoBtnDialog extends TitleContentTwoBtnDialog{
    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_e2;
    }
}
