/*
 * Image view that loads a URL through Fresco and resizes itself to the picture's shape.
 * setImageAsImageRatio builds a controller that reuses the current one and attaches
 * controllerListener. That listener sets the view's aspect ratio from the width and height of each
 * intermediate or final image.
 */
package com.ralsavex.checkorder.base.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;

/**
 * 描述：  简单抽象了一下与业务无关的图片View
 */
public class CheckSimpleDraweeView extends ZZSimpleDraweeView {
    public CheckSimpleDraweeView(Context context) {
        super(context);
    }

    public CheckSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by every load from this view, so the ratio always follows the most recently decoded
     * image.
     */
    ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            // The height check avoids dividing by zero. An 800 by 400 image gives a ratio of 800 /
            // 400 = 2.0, so the view is drawn twice as wide as it is tall.
            if (imageInfo != null && imageInfo.getHeight() > 0) {
                //            刷新ImageView的比例
                setAspectRatio(imageInfo.getWidth()*1.f/imageInfo.getHeight());
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            // Progressive loads can update the ratio before the final image arrives.
            if (imageInfo != null && imageInfo.getHeight() > 0) {
                //             刷新ImageView的比例
                setAspectRatio(imageInfo.getWidth()*1.f/imageInfo.getHeight());
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // On failure the ratio stays as it was and only the message is logged.
            Logger.d("%s -> onFailure %s", "setImageAsImageRatio", throwable.getMessage());
        }
    };


    public void setImageAsImageRatio(String url){
        // Passing the old controller lets Fresco reuse it instead of building a new one for each
        // URL.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                .setOldController(getController())
                .setUri(url).build();
        setController(controller);
    }


}
