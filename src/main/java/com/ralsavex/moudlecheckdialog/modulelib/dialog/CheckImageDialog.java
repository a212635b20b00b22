/*
 * Shows a dialog built around one image. bindView finds the image, close button and background
 * views and sizes them from the configured data, and initViews then loads the picture into those
 * views. initViews relies on bindView having run first, because the view fields are assigned only
 * there. The stored design width is scaled against a 1125-wide design to the screen width, and the
 * height keeps the design's aspect ratio. The background is the image's width and 78dp taller than
 * the image. A click on the image reports code 1005. The close button reports 1000 and then
 * releases the dialog.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.module.ImageDialog;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

@DialogDataType(name = "CheckImageDialogType")
public class CheckImageDialog extends BaseDialogPresenter<ImageDialog.ImageDialogVo> implements View.OnClickListener {
    private SimpleDraweeView topImage;
    private ZZImageView mIvClose;
    private ZZRelativeLayout backgroundLayout;

    @Override
    protected void bindView(BaseDialogPresenter<ImageDialog.ImageDialogVo> myDialog, @NonNull View v) {
        mIvClose = (ZZImageView) v.findViewById(R.id.common_dialog_close_btn);
        mIvClose.setOnClickListener(this);
        topImage = (SimpleDraweeView) v.findViewById(R.id.common_dialog_top_image);
        topImage.setOnClickListener(this);
        backgroundLayout = (ZZRelativeLayout) v.findViewById(R.id.common_dialog_background);

        // Without a config, only the click listeners are set, and both views keep the sizes from
        // the layout file.
        if (getConfig() == null) {
            return;
        }
        ImageDialog.ImageDialogVo imageVo = getConfig().getData();
        int imageWidth;
        int imageHeight;
        if (imageVo != null) {
            imageWidth = imageVo.getDialogWidth();
            imageHeight = imageVo.getDialogHeight();
        } else {
            imageWidth = 0;
            imageHeight = 0;
        }

        // A zero or missing design width falls back to the dialog root width dimension resource.
        if (imageWidth == 0) {
            imageWidth = (int) AppUtils.getAppProvider().getDimension(R.dimen.common_dialog_root_width);
        } else {
            // 宽度按1125的设计稿比例换算到屏幕宽度
            imageWidth = (int) (imageWidth * 1.0f / 1125.0f * AppUtils.getDeviceInfo().getScreenWidth());
        }

        // A zero height becomes a fixed 400dp. Example: a 750×1000 design on a 1080px screen gives
        // width 750/1125×1080 = 720 and height 1000/750×720 = 960.
        if (imageHeight == 0) {
            imageHeight = AppUtils.getDimensionProvider().dp2px(400.0f);
        } else if (imageVo != null && imageVo.getDialogHeight() != 0 && imageVo.getDialogWidth() != 0) {
            imageHeight = (int) (imageVo.getDialogHeight() * 1.0f / imageVo.getDialogWidth() * imageWidth);
        }

        ViewGroup.LayoutParams lp = topImage.getLayoutParams();
        // If the view has no layout params yet, its size is left unchanged.
        if (lp != null) {
            lp.width = imageWidth;
            lp.height = imageHeight;
        }

        // With the 960px image above, the background is 960 plus dp2px(78) tall.
        int backgroundHeight = imageHeight + AppUtils.getDimensionProvider().dp2px(78.0f);
        ViewGroup.LayoutParams bgLp = backgroundLayout.getLayoutParams();
        if (bgLp != null) {
            bgLp.width = imageWidth;
            bgLp.height = backgroundHeight;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_image;
    }

    @Override
    protected void initViews() {
        if (getConfig() == null) {
            return;
        }

        String imageUrl = getConfig().getImageUrl();
        Uri imageUri = getConfig().getImageUri();
        ImageDialog.ImageDialogVo vo = getConfig().getData();
        // A non-empty URL takes precedence over the URI. If neither is set, no image is loaded.
        if (!DeviceInfoUtils.isEmpty(imageUrl)) {
            ImageUrlUtils.loadImageUrl(topImage, imageUrl);
        } else if (imageUri != null) {
            ImageUrlUtils.loadImage(topImage, imageUri);
        }

        // The same no-fill rounded drawable goes on both the background and the image, so neither
        // shows a fill behind a transparent picture.
        if (vo != null && vo.isImageNeedTransparent()) {
            backgroundLayout.setBackgroundResource(R.drawable.common_dialog_no_bg_with_rounded_rectangle);
            topImage.setBackgroundResource(R.drawable.common_dialog_no_bg_with_rounded_rectangle);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the image only reports 1005 and leaves the dialog open. Only the close branch
        // calls release.
        if (v.getId() == R.id.common_dialog_top_image) {
            sendCode(1005);
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000);
            release();
        }
    }
}
