/*
 * Shows a verification guide dialog made of a background image, a close icon and a verify button
 * whose text and colours come from Vo. initView wires the clicks, and bindData applies the Vo,
 * giving the button a pill-shaped background. A tap on the verify button reports 1 and a tap on
 * close reports 2, and each then closes the dialog.
 */
package com.ralsavex.check.support.ui.dialog.module;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.common.ZZButton;
import com.ralsavex.check.support.ui.dialog.base.BaseDialog;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.util.core.AppResources;

/**
 * 实人验证引导弹窗
 *
 */

@DialogDataType(name = "realPersonVerifyDialog")
public class RealPersonVerifyDialog extends BaseDialog<RealPersonVerifyDialog.Vo> implements View.OnClickListener {

    private ZZSimpleDraweeView backgroundImage;
    private ZZButton verifyButton;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_real_person_verify_dialog;
    }

    @Override
    protected void initView(BaseDialog<Vo> dialog, @NonNull View rootView) {
        backgroundImage = rootView.findViewById(R.id.iv_background);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        verifyButton = rootView.findViewById(R.id.bt_verify);
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        // Without a Vo, the image, text and button styling are left as the layout defines them.
        if (getParams() == null || getParams().getData() == null) {
            return;
        }

        Vo vo = getParams().getData();
        backgroundImage.setImageURI(vo.imageUrl);
        verifyButton.setText(vo.btnText);
        verifyButton.setTextColor(vo.btnTextColor);
        // The padding is set in code so the 8dp side spacing holds whatever the button text is.
        verifyButton.setPadding(AppResources.dimens().dp2px(8f), 0, AppResources.dimens().dp2px(8f), 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A 60dp corner radius rounds the ends fully on any button shorter than 120dp, giving a
        // pill shape.
        gradientDrawable.setCornerRadius(AppResources.dimens().dp2px(60f));
        gradientDrawable.setColor(vo.btnBgColor);
        verifyButton.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_verify) {
            callBack(1);
            closeDialog();
        } else if (v.getId() == R.id.iv_close) {
            callBack(2);
            closeDialog();
        }
    }

    /**
     * Kept for serialization; the defaults apply when a field is not supplied: white text and a
     * background colour read from resources.
     */
    @Keep
    public static class Vo {
        public String btnText;
        public String imageUrl;
        public int btnTextColor = Color.WHITE;
        /**
         * The colour resource is read each time a Vo is constructed, so AppResources must be ready
         * by then.
         */
        public int btnBgColor = AppResources.app().getColor(R.color.real_person_verify_dialog_btn_color);
    }
}
