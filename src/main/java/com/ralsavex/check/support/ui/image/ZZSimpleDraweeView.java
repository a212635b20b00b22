package com.ralsavex.check.support.ui.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;
import com.facebook.common.util.UriUtil;
import com.ralsavex.check.base.util.DraweeImageUtil;
import com.ralsavex.util.device.AppUtils;

/**
 * The app's Fresco image view.
 */
public class ZZSimpleDraweeView extends SimpleDraweeView {

    public ZZSimpleDraweeView(Context context) {
        super(ensureInitialized(context));
    }

    public ZZSimpleDraweeView(Context context, AttributeSet attrs) {
        super(ensureInitialized(context), attrs);
    }

    public ZZSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(ensureInitialized(context), attrs, defStyle);
    }

    /**
     * Starts Fresco once, with the application context; every drawee needs it before it is built.
     */
    public static void ensureInitialized() {
        ensureInitialized(AppUtils.getAppProvider().getContext());
    }

    private static Context ensureInitialized(Context context) {
        if (!Fresco.hasBeenInitialized() && context != null) {
            synchronized (ZZSimpleDraweeView.class) {
                if (!Fresco.hasBeenInitialized()) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    // Without a native library folder (a plain JVM host, e.g. Robolectric) SoLoader
                    // cannot start; native loading is then switched off.
                    if (app.getApplicationInfo() == null || app.getApplicationInfo().nativeLibraryDir == null) {
                        SoLoader.setInTestMode();
                    }
                    Fresco.initialize(app);
                }
            }
        }
        return context;
    }

    /**
     * Loads the url and resizes the view to the loaded image's width/height ratio.
     */
    public void setImageAsImageRatio(String url) {
        DraweeImageUtil.setImageWithAspectRatio(this, url);
    }

    /**
     * Shows a drawable resource through Fresco.
     */
    public void setImageDrawableId(int resId) {
        setImageURI(UriUtil.getUriForResourceId(resId));
    }
}
