/*
 * Shows the page's brand banner as a single tappable image whose height follows the loaded image's
 * proportions. handleArgs picks the brand from the inherited page data and flags it as new when
 * the reference changes. onBindItemView then builds a Fresco controller whose listener resizes the
 * view to the image's width-to-height ratio on intermediate and final images. A tap routes to the
 * brand's jump URL, and the row is counted only when a brand with an image exists.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class BrandBannerItem extends BuyPageEventHandler implements View.OnClickListener {
    private final String TAG = BrandBannerItem.class.getSimpleName();
    private ZZSimpleDraweeView brandImage;
    private Banner brand;
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16.0f);
    private int dp14 = AppUtils.getDimensionProvider().dp2px(14.0f);

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        Banner pageBrand = buyPageVo != null ? buyPageVo.getBrand() : null;
        if(brand != pageBrand) {
            hasNewPage = true;
            brand = pageBrand;
        }
    }

    @Override
    public View createItemView(ViewGroup viewGroup) {
        brandImage = new ZZSimpleDraweeView(viewGroup.getContext());
        // Width is the screen minus 16dp margins on both sides; the height comes from the aspect
        // ratio set below.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = dp16;
        layoutParams.rightMargin = dp16;
        layoutParams.bottomMargin = dp14;
        brandImage.setLayoutParams(layoutParams);

        // This ratio holds until an image arrives; for example, a 984px wide view starts about
        // 62px high (984/15.95).
        brandImage.setAspectRatio(15.95f);
        brandImage.setOnClickListener(this);

        GenericDraweeHierarchy hierarchy = brandImage.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        return brandImage;
    }

    @Override
    public void onBindItemView(View view) {
        // The controller is rebuilt only after handleArgs has seen a new banner, so ordinary rebinds
        // do not restart the image load.
        if(hasNewPage) {
            hasNewPage = false;

            // adjusts the aspect ratio to the loaded image
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    updateAspectRatio(imageInfo);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    updateAspectRatio(imageInfo);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    Logger.d("%s -> onFailure %s", TAG, throwable.getMessage());
                }
            };

            // Passing the current controller as the old one lets Fresco reuse it, and the image
            // URL is rewritten for the screen width.
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setOldController(brandImage.getController())
                    .setUri(ImageUrlUtils.getImageUrl(brand == null ? "" : brand.getImage(),
                            AppUtils.getDeviceInfo().getScreenWidth()))
                    .build();
            brandImage.setController(ctrl);
        }
    }

    private void updateAspectRatio(ImageInfo imageInfo) {
        if(brandImage != null && imageInfo != null) {
            // The ratio is the decoded image's width over its height, so a 1500x100 image gives
            // 15.0 and the view's height becomes its width divided by 15.
            brandImage.setAspectRatio(imageInfo.getWidth() * 1.0f / imageInfo.getHeight());
        }
    }

    @Override
    public void onClick(View view) {
        // Navigation happens only for a non-null brand whose jump URL passes the non-empty check.
        if(brand != null && !AppUtils.getToolUtils().isEmpty(brand.getJumpUrl(), true)) {
            Router.parseUrl(brand.getJumpUrl()).navigate(getActivity());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0, hiding the row, when there is no brand or its image string fails the same
        // check.
        return brand == null || AppUtils.getToolUtils().isEmpty(brand.getImage(), true) ? 0 : 1;
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
