/*
 * Loads an image into a Fresco SimpleDraweeView and resizes the view to the image's own
 * width-to-height ratio once it is decoded. The controller listener updates the ratio for both
 * intermediate and final images, so progressive loads shape the view early. Failures are only
 * logged and leave the ratio unchanged.
 */
package com.ralsavex.check.base.util;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.ralsavex.lib.log.core.Logger;

/**
 * Description : Fresco依赖Image加载处理
 */

public class DraweeImageUtil {
    /**
     * 设置图片，并根据图片比例设置
     *
     * @param view        目标View
     * @param imageUri    图片地址
     */
    public static void setImageWithAspectRatio(final SimpleDraweeView view, String imageUri) {
        // Passing the view's current controller to setOldController lets Fresco reuse it rather
        // than build a new one each call.
        final DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // The height check avoids dividing by zero. An 800×400 image gives a ratio
                        // of 2.0, so the view's height becomes half its width.
                        if (imageInfo != null && imageInfo.getHeight() > 0) {
                            view.setAspectRatio(imageInfo.getWidth() * 1.0F / imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        // Applies the same ratio rule to intermediate images, so a progressive
                        // JPEG shapes the view before the final image arrives.
                        if (imageInfo != null && imageInfo.getHeight() > 0) {
                            view.setAspectRatio(imageInfo.getWidth() * 1.0F / imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        Logger.d("%s -> onFailure %s", "setImageAsImageRatio", throwable.getMessage());
                    }
                }).setOldController(view.getController())
                .setUri(imageUri)
                .build();

        view.setController(controller);
    }

}
