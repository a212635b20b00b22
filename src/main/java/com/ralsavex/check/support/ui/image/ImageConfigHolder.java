package com.ralsavex.check.support.ui.image;

import com.facebook.imagepipeline.listener.RequestListener;

/**
 * Holds the image pipeline's request listener (told of image request failures); null while none
 * is set up.
 */
public final class ImageConfigHolder {

    private static final ImageConfigHolder INSTANCE = new ImageConfigHolder();

    private RequestListener requestListener;

    private ImageConfigHolder() {
    }

    public static ImageConfigHolder getInstance() {
        return INSTANCE;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }
}
