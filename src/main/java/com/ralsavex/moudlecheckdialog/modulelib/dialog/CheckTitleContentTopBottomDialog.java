/*
 * Title/content dialog with its own layout whose two buttons send 1003 and 1004 instead of 1001
 * and 1002; the close icon still sends 1000 and closes the dialog.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import android.view.View;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;

/**
 * Class description：title content top and bottom layout
 */
@DialogDataType(name = "CheckTitleContentTopAndBottomTwoBtnType")
public class CheckTitleContentTopBottomDialog extends CheckTitleContentDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content_style_b;
    }

    /**
     * Replaces the parent's handler without calling it, changing only the codes; the two buttons
     * still close the dialog only when dismissOnClick is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_operate_one_btn) {
            // top button
            sendCode(1003);
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_operate_two_btn) {
            // bottom button
            sendCode(1004);
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            //close button in the upper right corner
            sendCode(1000);
            release();
        }
    }

}
