/*
 * Renders a verification prompt from a UserPunishVo: a background image, a close icon and one
 * rounded button. The button's text, text colour, fill colour and target link come from the first
 * server button. bindView wires the views and the click listener, then initViews fills them from
 * the config data and records closeType and tradeLine. Tapping the button opens its link through
 * the router and reports code 0. Tapping close reports the server-given closeType. Both taps then
 * release the dialog.
 */
package com.ralsavex.check.base.realpersonauth.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.drawable.ScalingUtils;
import com.ralsavex.check.base.R;
import com.ralsavex.check.support.ui.dialog.punish.UserPunishBtnVo;
import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * This name is the token CertifyStateChecker passes to DialogBuilder.setToken.
 */
@DialogDataType(name = "CheckCommonVerifyModule")
public class VerifyModuleDialog extends BaseDialogPresenter<UserPunishVo> implements View.OnClickListener {

    private CheckSimpleDraweeView backgroundView;
    private Button verifyButton;

    /**
     * First server button, or an empty UserPunishBtnVo when the list is empty, so the colour
     * fallbacks below still apply.
     */
    private UserPunishBtnVo buttonVo;
    private String tradeLine;

    /**
     * Code reported through sendCode when the close icon is tapped, taken from the data's
     * closeType.
     */
    private int closeType;

    @Override
    protected void bindView(BaseDialogPresenter<UserPunishVo> dialog, @NonNull View contentView) {
        backgroundView = contentView.findViewById(R.id.iv_background);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        verifyButton = contentView.findViewById(R.id.bt_verify);
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_base_layout_verify_module;
    }

    @Override
    protected void initViews() {
        // Without config data the views keep their layout defaults and buttonVo stays unset.
        if (getConfig() == null || getConfig().getData() == null) {
            return;
        }
        UserPunishVo checkUserPunishVo = getConfig().getData();
        backgroundView.setImageURI(checkUserPunishVo.getImageUrl());
        // FIT_XY stretches the image to fill the view whatever its own ratio.
        backgroundView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        List<UserPunishBtnVo> retButtons = checkUserPunishVo.getRetButtons();
        if (!AppUtils.getCollectionUtils().isEmpty(retButtons)) {
            buttonVo = retButtons.get(0);
        } else {
            buttonVo = new UserPunishBtnVo();
        }
        verifyButton.setText(buttonVo.getButtonDesc());
        // Falls back to white when the server text colour is missing or malformed.
        verifyButton.setTextColor(parseColorOrDefault(buttonVo.getTextColor(), AppUtils.getAppProvider().getColor(R.color.white)));
        verifyButton.setPadding(AppUtils.getDimensionProvider().dp2px(8.0F), 0, AppUtils.getDimensionProvider().dp2px(8.0F), 0);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A 60dp radius rounds the button's ends into a pill shape at normal button heights.
        gradientDrawable.setCornerRadius(AppUtils.getDimensionProvider().dp2px(60.0F));
        gradientDrawable.setColor(parseColorOrDefault(buttonVo.getBtnColor(), AppUtils.getAppProvider().getColor(R.color.check_base_publish_verify_bg)));
        verifyButton.setBackgroundDrawable(gradientDrawable);

        closeType = checkUserPunishVo.getCloseType();
        tradeLine = checkUserPunishVo.getTradeLine();
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_verify) {
            Router.parseUrl(buttonVo.getmUrl()).navigate(getContext());
            // Code 0 is sent for the verify button, separate from the server's closeType used on
            // close.
            sendCode(0);
            release();
        } else if (v.getId() == R.id.iv_close) {
            sendCode(closeType);
            release();
        }
    }

    /**
     * Any exception from Color.parseColor returns defaultColor instead of crashing, for example on
     * text like "zz" or a null string; "#FF8800" parses directly.
     */
    public int parseColorOrDefault(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }
}
