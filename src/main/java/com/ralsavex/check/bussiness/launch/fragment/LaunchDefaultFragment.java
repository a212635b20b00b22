/*
 * Shows the bundled default splash image through Fresco and plays it automatically if it is
 * animated. Once the final image is known, the view is resized to the full screen width while
 * keeping the image's aspect ratio. LaunchContainerFragment uses it when no splash is picked.
 */
package com.ralsavex.check.bussiness.launch.fragment;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.device.AppUtils;

public class LaunchDefaultFragment extends CheckSupportBaseFragment {

    /**
     * log tag
     */
    private final String TAG = getClass().getSimpleName();

    private View mView;

    private SimpleDraweeView splashView;

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.in, container, false);
        splashView = (SimpleDraweeView) mView.findViewById(R.id.rb);
        // Runs once the final image is set; width and height are checked for zero so the ratio
        // below never divides by zero.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if(imageInfo != null && imageInfo.getWidth() != 0 && imageInfo.getHeight() != 0) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) splashView.getLayoutParams();
                    params.width = AppUtils.getDeviceInfo().getScreenWidth();
                    // The height follows the image ratio; for example, a 1080x1920 image on a
                    // screen 720 pixels wide gives 1920 / 1080 * 720 = 1280.
                    params.height = (int) (1F * imageInfo.getHeight() / imageInfo.getWidth() * params.width);
                    splashView.setLayoutParams(params);
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(splashView.getController())
                .setUri("res:///" + R.drawable.launch_default_splash)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();
        splashView.setController(controller);
        return mView;
    }

    /**
     * 不开启左滑返回
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
