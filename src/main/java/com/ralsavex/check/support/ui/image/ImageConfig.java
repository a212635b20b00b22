package com.ralsavex.check.support.ui.image;

import com.ralsavex.check.base.BaseApp;

/**
 * Square sizes (in pixels) asked of the image service, and the app state image loading and toasts
 * look at.
 */
public final class ImageConfig {
    /** Small icons. */
    public static final int ICON_IMAGE_SIZE = 96;
    /** List and grid thumbnails. */
    public static final int IMAGE_SIZE = 300;
    public static final int DEFAULT_IMAGE_SIZE = 300;
    public static final int GOODS_IMAGE_SIZE = 300;
    /** Full pictures. */
    public static final int DEFAULT_SIZE = 800;

    private ImageConfig() {
    }

    /**
     * Whether an activity of the app is visible.
     */
    public static boolean isForeground() {
        BaseApp app = BaseApp.get();
        return app != null && app.isForeground();
    }

    /**
     * Told on every connectivity change; the sizes above do not depend on the network, so there is
     * nothing to refresh.
     */
    public static void onNetworkChanged() {
    }
}
