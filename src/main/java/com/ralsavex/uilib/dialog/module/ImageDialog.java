/*
 * Shows a single image with a close icon, sized from the ImageDialogVo carried as the config's
 * data. bindView wires the clicks and sets the sizes of the image and its background container.
 * initViews loads the picture and, when the Vo asks for transparency, switches both backgrounds to
 * a rounded no-background drawable. Tapping the image sends code 1005 and keeps the dialog open,
 * while the close icon sends 1000 and releases it.
 */
package com.ralsavex.uilib.dialog.module;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.uilib.R;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.util.device.AppUtils;

/**
 * @Description: 图片弹窗
 *
 */
@DialogDataType(name = "imageDialogType")
public class ImageDialog extends BaseDialogPresenter<ImageDialog.ImageDialogVo> implements View.OnClickListener {
    private ZZImageView mIvClose;
    private SimpleDraweeView topImage;

    private ZZRelativeLayout backgroundLayout;

    @Override
	protected int getLayoutId() {
        return R.layout.common_dialog_layout_image;
    }

    @Override
	protected void bindView(BaseDialogPresenter<ImageDialogVo> moduleBase, @NonNull View view) {
        mIvClose = (ZZImageView) view.findViewById(R.id.common_dialog_close_btn);
        mIvClose.setOnClickListener(this);
        topImage = (SimpleDraweeView) view.findViewById(R.id.common_dialog_top_image);
        topImage.setOnClickListener(this);
        backgroundLayout = (ZZRelativeLayout) view.findViewById(R.id.common_dialog_background);


        // Without a config, the click listeners are still set, but both views keep the sizes from
        // the layout.
        if (getConfig() == null) {
            return;
        }

        ImageDialogVo imageDialogVo = getConfig().getData();
        int dialogWidth = 0;
        int dialogHeight = 0;

        if (imageDialogVo != null) {
            dialogWidth = imageDialogVo.getDialogWidth();
            dialogHeight = imageDialogVo.getDialogHeight();
        }

        // A width or height of 0, whether from the Vo's default or from a missing Vo, falls back
        // to the root-width dimension and 400dp respectively.
        if (dialogWidth == 0) {
            dialogWidth = (int) AppUtils.getAppProvider().getDimension(R.dimen.common_dialog_root_width);
        }

        if (dialogHeight == 0) {
            dialogHeight = AppUtils.getDimensionProvider().dp2px(400);
        }

        //动态设置图片尺寸
        ViewGroup.LayoutParams topLayoutParam = topImage.getLayoutParams();
        // The params object is edited in place; no requestLayout is called here.
        if (topLayoutParam != null) {
            topLayoutParam.width = dialogWidth;
            topLayoutParam.height = dialogHeight;
        }

        //动态设置弹窗的高度
        int backgroundHeight = dialogHeight + AppUtils.getDimensionProvider().dp2px(78);

        // The container is 78dp taller than the image. For example, the 400dp default height gives
        // dp2px(400) + dp2px(78) pixels.
        ViewGroup.LayoutParams backgroundParam = backgroundLayout.getLayoutParams();
        if (backgroundParam != null) {
            backgroundParam.width = dialogWidth;
            backgroundParam.height = backgroundHeight;
        }
    }

    @Override
	protected void initViews() {
        if (getConfig() == null) {
            return;
        }

        //顶部图
        String imageUrl = getConfig().getImageUrl();
        Uri imageUri = getConfig().getImageUri();
        ImageDialogVo imageDialogVo = getConfig().getData();

        // A non-empty URL takes priority over the Uri; with neither, the image view stays visible
        // but loads nothing.
        if (!DeviceInfoUtils.isEmpty(imageUrl)) {
            ImageUrlUtils.loadImageUrl(topImage, imageUrl);
        } else if (imageUri != null) {
            ImageUrlUtils.loadImage(topImage, imageUri);
        }

        if (imageDialogVo != null) {
            // The transparent backgrounds are applied only when the Vo is present and its flag is
            // true; otherwise the layout's backgrounds stay.
            if (imageDialogVo.isImageNeedTransparent()) {
                backgroundLayout.setBackgroundResource(R.drawable.common_dialog_no_bg_with_rounded_rectangle);
                topImage.setBackgroundResource(R.drawable.common_dialog_no_bg_with_rounded_rectangle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Other views are ignored; only the close icon releases the dialog here.
        if (v.getId() == R.id.common_dialog_top_image) {
            sendCode(1005);
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000);
            release();
        }
    }

    /**
     * Size and background options carried in the config's data; fields left at 0 make bindView use
     * the default width and height.
     */
    public static class ImageDialogVo {
        /**
         * 图片是否需要背景透明
         */
        @Keep
        private boolean isImageNeedTransparent;

        /**
         * 弹窗宽度
         */
        @Keep
        private int dialogWidth;

        /**
         * 弹窗高度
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
}
