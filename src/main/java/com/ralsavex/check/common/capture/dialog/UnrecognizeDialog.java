/*
 * Shows a dialog registered under the annotation's data-type name, using the layout from
 * getLayoutId. bindView receives the view, sizes it to a fraction of the screen width with content
 * height, and wires one clickable child that sends a code and then releases the dialog.
 */
package com.ralsavex.check.common.capture.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

@DialogDataType(name = "scanQRDialogUnrecognize")
public class UnrecognizeDialog extends BaseDialogPresenter {
    private int mWidth;
    private View mView;

    @Override
    protected int getLayoutId() {
        return R.layout.ht;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        // Multiplying before dividing keeps integer precision; a 1080 px screen gives 1080*64/75 =
        // 921 px.
        mWidth = AppUtils.getDeviceInfo().getScreenWidth() * 64 / 75;
        this.mView = view;
        this.mView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping this view reports 1000 and dismisses the dialog.
        this.mView.findViewById(R.id.jg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(1000);
                release();
            }
        });
    }
}
