/*
 * Shows a dialog made of a single clickable image with a close button. initView sizes the image
 * from the width and height in ImageDialogVo. bindData loads the image and, if asked, swaps in
 * transparent rounded backgrounds. A tap on the image reports 1005 and a tap on close reports
 * 1000, and both then close the dialog.
 */
package com.ralsavex.check.support.ui.dialog.module;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.lego.util.StringUtil;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.dialog.base.BaseDialog;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.util.ImageUrlUtils;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.util.core.AppResources;

/**
 * 图片弹窗
 *
 */

@DialogDataType(name = "imageDialogType")
public class ImageDialog extends BaseDialog<ImageDialog.ImageDialogVo> implements View.OnClickListener {

    private ZZImageView closeButton;
    private SimpleDraweeView topImage;
    private ZZRelativeLayout background;

    /**
     * Dialog data: whether the image needs a transparent background, and the image size in units
     * that initView divides by 3 to get dp.
     */
    public static class ImageDialogVo {
        /**
         * 图片是否需要透明背景
         */
        @Keep
        private boolean isImageNeedTransparent;

        /**
         * 图片宽度
         */

        @Keep
        private int dialogWidth;

        /**
         * Image height, in the same units as dialogWidth.
         */
        @Keep
        private int dialogHeight;

        public boolean isImageNeedTransparent() {
            return isImageNeedTransparent;
        }

        public void setImageNeedTransparent(boolean imageNeedTransparent) {
            isImageNeedTransparent = imageNeedTransparent;
        }

        public int getDialogWidth() {
            return dialogWidth;
        }

        public void setDialogWidth(int dialogWidth) {
            this.dialogWidth = dialogWidth;
        }

        public int getDialogHeight() {
            return dialogHeight;
        }

        public void setDialogHeight(int dialogHeight) {
            this.dialogHeight = dialogHeight;
        }
    }

    @Override
    protected void initView(BaseDialog<ImageDialogVo> dialog, @NonNull View view) {
        closeButton = (ZZImageView) view.findViewById(R.id.common_dialog_close_btn);
        closeButton.setOnClickListener(this);
        topImage = (SimpleDraweeView) view.findViewById(R.id.common_dialog_top_image);
        topImage.setOnClickListener(this);
        background = (ZZRelativeLayout) view.findViewById(R.id.common_dialog_background);

        // Sizing runs in initView, so params must already be set when the view is created; without
        // them the layout's own size stays.
        if (getParams() == null) {
            return;
        }

        ImageDialogVo imageDialogVo = getParams().getData();
        int topImageWidth = 0;
        int topImageHeight = 0;
        if (imageDialogVo != null) {
            // Each value is divided by 3 and then converted from dp to px; for example, a
            // dialogWidth of 900 becomes 300dp.
            topImageWidth = AppResources.dimens().dp2px(imageDialogVo.getDialogWidth()/3f);
            topImageHeight = AppResources.dimens().dp2px(imageDialogVo.getDialogHeight()/3f);
        }
        // A zero result, including a missing Vo or an unset width, falls back to the standard
        // dialog root width; a zero height falls back to 400dp.
        if (topImageWidth == 0) {
            topImageWidth = (int) AppResources.app().getDimension(R.dimen.common_dialog_root_width);
        }
        if (topImageHeight == 0) {
            topImageHeight = AppResources.dimens().dp2px(400f);
        }

        ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
        // Without layout params the computed size is dropped and the layout's size is used.
        if (layoutParams != null) {
            layoutParams.width = topImageWidth;
            layoutParams.height = topImageHeight;
            topImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout_image;
    }

    @Override
    protected void bindData() {
        if (getParams() == null) {
            return;
        }
        String imageUrl = getParams().getImageUrl();
        Uri imageUri = getParams().getImageUri();
        ImageDialogVo imageDialogVo = getParams().getData();
        // URL wins over Uri; unlike ImageContentDialog, the image stays visible when neither is
        // given.
        if (!StringUtil.isEmpty(imageUrl)) {
            ImageUrlUtils.setImageUrl(topImage, imageUrl);
        } else if (imageUri != null) {
            ImageUrlUtils.setImageUri(topImage, imageUri);
        }
        // Both the container and the image get the transparent rounded drawable, so neither draws
        // a background behind a transparent image.
        if (imageDialogVo != null && imageDialogVo.isImageNeedTransparent()) {
            background.setBackgroundResource(R.drawable.common_dialog_no_bg_with_rounded_rectangle);
            topImage.setBackgroundResource(R.drawable.common_dialog_no_bg_with_rounded_rectangle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_top_image) {
            callBack(1005);
            closeDialog();
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            callBack(1000);
            closeDialog();
        }
    }
}
