/*
 * Reuses TitleContentTwoBtnDialog's view binding and text rules with content layout style b, but
 * reports its own codes for the two buttons.
 */
package com.ralsavex.uilib.dialog.module;

import android.view.View;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * <p>
 * 内容、２个操作
 */
@DialogDataType(name = "titleContentTopAndBottomTwoBtnType")
public class TitleContentTopBottomTwoBtnDialog extends TitleContentTwoBtnDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_content_style_b;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_operate_one_btn) { // 第一个按钮
            sendCode(1003); // 1003
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_operate_two_btn) { // 第二个按钮
            sendCode(1004); // 1004
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000); // 1000
            release();
        }
    }
}
