/*
 * Builds a dialog with a top image, a title, content text and up to two buttons, all filled from
 * the config. bindView finds the views and makes this class the click listener for the image, both
 * buttons and the close icon, which starts hidden. initViews then hides whatever the config leaves
 * empty and picks a one-button or two-button layout. onClick maps each tapped view to a fixed code
 * sent through sendCode. Whether the image and buttons also release the dialog depends on
 * dismissOnAction, which initViews copies from the config's cancelable flag.
 */
package com.ralsavex.uilib.dialog.module;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.uilib.R;
import com.ralsavex.uilib.UiLibSettings;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.common.ZZView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.util.device.AppUtils;

/**
 * 图片在上，描述文案，下面左右两文案
 *
 */
@DialogDataType(name = "topImageTitleContentLeftAndRightTwoBtnType")
public class ImageContentDialog extends BaseDialogPresenter
        implements View.OnClickListener {
    private SimpleDraweeView topImage;
    private ZZTextView titleView;
    private ZZTextView contentView;
    private ZZTextView operateOneButton;
    private ZZTextView operateTwoButton;

    @Keep
    private ZZImageView mIvClose;

    private ZZView middleDivider;

    /**
     * Set from config.isCancelable in initViews; it stays false when the config is null, and then
     * taps on the image and buttons leave the dialog open.
     */
    protected boolean dismissOnAction;

    @Override
	protected void bindView(BaseDialogPresenter baseDialogModule, @NonNull View view) {
        topImage = (SimpleDraweeView) view.findViewById(R.id.common_dialog_top_image);
        topImage.setOnClickListener(this);
        titleView = (ZZTextView) view.findViewById(R.id.common_dialog_title_text);
        contentView = (ZZTextView) view.findViewById(R.id.common_dialog_content_text);
        operateOneButton = (ZZTextView) view.findViewById(R.id.common_dialog_operate_one_btn);
        operateOneButton.setOnClickListener(this);
        operateTwoButton = (ZZTextView) view.findViewById(R.id.common_dialog_operate_two_btn);
        operateTwoButton.setOnClickListener(this);
        mIvClose = (ZZImageView) view.findViewById(R.id.common_dialog_close_btn);
        mIvClose.setOnClickListener(this);
        // The close icon is hidden here, and nothing in this class makes it visible again.
        mIvClose.setVisibility(View.GONE);

        middleDivider = (ZZView) view.findViewById(R.id.common_dialog_btn_middle_divider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_image_content;
    }

    @Override
	protected void initViews() {
        if (getConfig() == null) {
            return;
        }
        // Read once, so the release behaviour of every action tap is fixed when the views are
        // first filled.
        dismissOnAction = getConfig().isCancelable();

        //标题
        String title = getConfig().getTitle();
        //描述文案
        String content = getConfig().getContent();
        //底部左右两个按钮的文案
        String[] options = getConfig().getOptions();
        //顶部图url
        String imageUrl = getConfig().getImageUrl();
        //顶部图
        Uri imageUri = getConfig().getImageUri();

        // A non-empty URL wins over the Uri; with neither, the image view is hidden.
        if (!DeviceInfoUtils.isEmpty(imageUrl)) {
            ImageUrlUtils.loadImageUrl(topImage, imageUrl);
        } else if (imageUri != null) {
            ImageUrlUtils.loadImage(topImage, imageUri);
        } else {
            topImage.setVisibility(View.GONE);
        }

        if (DeviceInfoUtils.isEmpty(title)) {
            titleView
                    .setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (DeviceInfoUtils.isEmpty(content)) {
            contentView
                    .setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }

        // Chooses the button layout by count. With none, both buttons are hidden. With one, the
        // second button and the middle divider are hidden and the first gets the bottom-button
        // background. With two, both are filled. With more than two, the buttons keep their layout
        // text, and a short toast appears only when debugging is enabled.
        if (options == null || options.length == 0) {
            operateOneButton.setVisibility(View.GONE);
            operateTwoButton.setVisibility(View.GONE);

        } else if (1 == options.length) {
            operateTwoButton.setVisibility(View.GONE);
            operateOneButton.setText(options[0]);
            operateOneButton.setBackgroundResource(R.drawable.common_dialog_bottom_button_background);
            middleDivider.setVisibility(View.GONE);
        } else if (2 == options.length) {
            operateOneButton.setText(options[0]);
            operateTwoButton.setText(options[1]);
        } else {
            if (UiLibSettings.debugEnabled) {
                Toast.makeText(AppUtils.getAppProvider().getApplicationContext(), "\u53c2\u6570\u5f02\u5e38\uff0c\u6700\u591a\u53ea\u652f\u6301\u4e24\u4e2abutton", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Codes are 1001 for the first button, 1002 for the second and 1005 for the image, and
        // these release the dialog only when dismissOnAction is true. The close icon sends 1000
        // and always releases.
        if (v.getId() == R.id.common_dialog_operate_one_btn) {
            sendCode(1001);
            if (dismissOnAction) release();
        } else if (v.getId() == R.id.common_dialog_operate_two_btn) {
            sendCode(1002);
            if (dismissOnAction) release();
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000);
            release();
        } else if (v.getId() == R.id.common_dialog_top_image) {
            sendCode(1005);
            if (dismissOnAction) release();
        }
    }

}
