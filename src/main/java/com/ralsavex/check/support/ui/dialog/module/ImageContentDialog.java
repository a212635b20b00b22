/*
 * Shows a dialog with an optional top image, title and content text, and up to two buttons.
 * initView finds the views and routes every click to onClick. bindData reads the params and hides
 * each part that has no value. onClick maps the tapped view to a fixed result code, sends it
 * through callBack and closes the dialog.
 */
package com.ralsavex.check.support.ui.dialog.module;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.lego.util.StringUtil;
import com.ralsavex.check.support.BaseApp;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.common.ZZView;
import com.ralsavex.check.support.ui.dialog.base.BaseDialog;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.util.ImageUrlUtils;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.util.core.AppResources;

/**
 * 带图片的内容对话框
 */
@DialogDataType(name = "topImageTitleContentLeftAndRightTwoBtnType")
public class ImageContentDialog extends BaseDialog implements View.OnClickListener {
    private SimpleDraweeView topImage;
    private ZZTextView titleText, contentText;
    private ZZTextView firstButton, secondButton;
    private ZZView middleDivider;
    @Keep
    private ZZImageView mIvClose;

    @Override
    protected void initView(BaseDialog dialog, @NonNull View view) {
        topImage = (SimpleDraweeView) view.findViewById(R.id.common_dialog_top_image);
        topImage.setOnClickListener(this);
        titleText = (ZZTextView) view.findViewById(R.id.common_dialog_title_text);
        contentText = (ZZTextView) view.findViewById(R.id.common_dialog_content_text);
        firstButton = (ZZTextView) view.findViewById(R.id.common_dialog_operate_one_btn);
        firstButton.setOnClickListener(this);
        secondButton = (ZZTextView) view.findViewById(R.id.common_dialog_operate_two_btn);
        secondButton.setOnClickListener(this);
        mIvClose = (ZZImageView) view.findViewById(R.id.common_dialog_close_btn);
        mIvClose.setOnClickListener(this);
        // The close button is always hidden here and nothing in this class shows it again, so its
        // click branch runs only if other code makes it visible.
        mIvClose.setVisibility(View.GONE);
        middleDivider = (ZZView) view.findViewById(R.id.common_dialog_btn_middle_divider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_image_content;
    }

    @Override
    protected void bindData() {
        if (getParams() == null) {
            return;
        }

        String title = getParams().getTitle();
        String content = getParams().getContent();
        String[] btns = getParams().getBtnTexts();
        String bussId = getParams().getImageUrl();
        Uri imageUri = getParams().getImageUri();
        // An image URL takes priority over a Uri; when neither is given, the image view is hidden.
        if (!StringUtil.isEmpty(bussId)) {
            ImageUrlUtils.setImageUrl(topImage, bussId);
        } else if (imageUri != null) {
            ImageUrlUtils.setImageUri(topImage, imageUri);
        }else {
            topImage.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        if (StringUtil.isEmpty(content)){
            contentText.setVisibility(View.GONE);
        }else {
            contentText.setText(content);
        }

        // Button count picks the layout: none hides both buttons, and one shows only the first
        // button with a full-width bottom background and no middle divider.
        if (btns == null || btns.length == 0){
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        }else if (1 == btns.length){
            secondButton.setVisibility(View.GONE);
            firstButton.setText(btns[0]);
            firstButton.setBackgroundResource(R.drawable.common_dialog_bottom_button_background);
            middleDivider.setVisibility(View.GONE);
        }else if (2 == btns.length){
            firstButton.setText(btns[0]);
            secondButton.setText(btns[1]);
        }else {
            if (BaseApp.debug()) {
                Toast.makeText(AppResources.app().getContext(), "参数异常，最多只支持两个button", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Result codes are 1001 for the first button, 1002 for the second, 1000 for close and 1005
        // for the image, and each one is followed by closing the dialog.
        if (v.getId() == R.id.common_dialog_operate_one_btn) {
            callBack(1001);
            closeDialog();
        }else if (v.getId() == R.id.common_dialog_operate_two_btn){
            callBack(1002);
            closeDialog();
        }else if (v.getId() == R.id.common_dialog_close_btn){
            callBack(1000);
            closeDialog();
        }else if (v.getId() == R.id.common_dialog_top_image){
            callBack(1005);
            closeDialog();
        }
    }

}
