/*
 * Shows a dialog with a background image loaded from a URL, a close icon and one verify button
 * whose text, text color and rounded background color come from RealPersonVerifyData. bindView
 * looks up the views and routes both clicks to this class, then initViews fills them from the
 * config data. A click on verify sends code 1 and a click on close sends code 2, and each then
 * releases the dialog.
 */
package com.ralsavex.uilib.dialog.module;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.common.ZZButton;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

@DialogDataType(name = "realPersonVerifyDialog")
public class RealPersonVerifyDialog extends BaseDialogPresenter<RealPersonVerifyDialog.RealPersonVerifyData> implements View.OnClickListener {
    private ZZSimpleDraweeView backgroundImage;
    private ZZButton verifyButton;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_real_person_verify_dialog;
    }

    @Override
    protected void bindView(BaseDialogPresenter<RealPersonVerifyData> presenter, @NonNull View parent) {
        backgroundImage = parent.findViewById(R.id.iv_background);
        parent.findViewById(R.id.iv_close).setOnClickListener(this);
        verifyButton = parent.findViewById(R.id.bt_verify);
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // With no config or no data the views keep their layout defaults and no background shape
        // is built.
        if (getConfig() == null || getConfig().getData() == null) {
            return;
        }
        RealPersonVerifyData verifyData = getConfig().getData();
        backgroundImage.setImageURI(verifyData.imageUrl);
        verifyButton.setText(verifyData.btnText);
        verifyButton.setTextColor(verifyData.textColor);
        // Horizontal padding of 8dp on each side, converted to pixels; vertical padding is set to
        // zero.
        verifyButton.setPadding(AppUtils.getDimensionProvider().dp2px(8), 0, AppUtils.getDimensionProvider().dp2px(8), 0);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The 60dp radius rounds the ends fully once it is at least half the button height.
        drawable.setCornerRadius(AppUtils.getDimensionProvider().dp2px(60));
        drawable.setColor(verifyData.backgroundColor);
        verifyButton.setBackgroundDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_verify) {
            sendCode(1);
            release();
        } else if (v.getId() == R.id.iv_close) {
            sendCode(2);
            release();
        }
    }

    public static class RealPersonVerifyData {
        public String imageUrl;
        public String btnText;
        /**
         * Opaque white in ARGB, used unless the caller sets another color.
         */
        public int textColor = 0xffffffff;
        /**
         * Read from a color resource each time a data object is constructed, so callers only
         * override it when they want a different color.
         */
        public int backgroundColor = AppUtils.getAppProvider().getColor(R.color.real_person_verify_dialog_btn_color);
    }
}
