/*
 * Subclass of ImageContentDialog tagged topImageTitleContentLeftAndRightTwoBtnTypeHigh that keeps
 * all inherited behaviour and only inflates the left-high image content layout.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

@DialogDataType(name = "topImageTitleContentLeftAndRightTwoBtnTypeHigh")
public class TopImageTitleContentLeftHighDialog extends ImageContentDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_image_content_left_high;
    }
}
