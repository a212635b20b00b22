/*
 * Binds a label image URL to a Fresco drawee view. A URL the shared check finds empty clears the
 * view. A URL ending in "png" goes to ImageLoaderUtil. Any other URL gets a controller that
 * auto-plays animations. The controller builder is stored on the view itself under a tag, so
 * repeated loads into the same view reuse one builder.
 */
package com.ralsavex.uilib.labinfo;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.util.device.AppUtils;

/**
 * 标签加载器
 */
public class LabImageLoader {
    /**
     * 载入标签图片
     */
    public static void loadImage(SimpleDraweeView labelView, String labelUrl) {
        if (labelView == null) return;
        // Clearing the image on an empty URL keeps a reused view from showing the label it
        // displayed before.
        if(AppUtils.getToolUtils().isEmpty(labelUrl, true)) {
            labelView.setImageURI((Uri) null);
        } else {
            // The match is on the raw end of the string, so "x.PNG", or a URL with a query after
            // ".png", takes the controller branch.
            if(labelUrl.endsWith("png")) {
                com.ralsavex.uilib.imageload.ImageLoaderUtil.displayImage(labelView, labelUrl);
            } else {
                PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) labelView.getTag(AppResIds.id.ui_lib_simple_drawee_view_builder);
                if(controllerBuilder == null) {
                    controllerBuilder = Fresco.newDraweeControllerBuilder();
                    labelView.setTag(AppResIds.id.ui_lib_simple_drawee_view_builder, controllerBuilder);
                }

                // Passing the view's current controller as the old controller lets Fresco reuse it
                // rather than replace it.
                DraweeController controller = controllerBuilder
                        .setOldController(labelView.getController())
                        .setUri(Uri.parse(labelUrl))
                        .setAutoPlayAnimations(true)
                        .build();
                labelView.setController(controller);
            }
        }
    }

}
