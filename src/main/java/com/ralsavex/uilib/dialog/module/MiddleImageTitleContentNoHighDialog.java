/*
 * Subclass of ImageContentDialog tagged middleImageTitleContentLeftAndRightTwoBtnTypeNoHigh that
 * inherits everything and only inflates the no-high variant of image content layout style b.
 */
package com.ralsavex.uilib.dialog.module;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

@DialogDataType(name = "middleImageTitleContentLeftAndRightTwoBtnTypeNoHigh")
public class MiddleImageTitleContentNoHighDialog extends ImageContentDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_image_content_style_b_no_high;
    }
}
