/*
 * Subclass of TitleContentTwoBtnDialog tagged titleContentTopAndBottomTwoBtnTypeNoHigh that
 * inflates content layout style f and still sends the parent's 1001 and 1002 click codes.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

@DialogDataType(name = "titleContentTopAndBottomTwoBtnTypeNoHigh")
public class TitleContentTopBottomNoHighTwoBtnDialog extends TitleContentTwoBtnDialog{
    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_f;
    }
}
