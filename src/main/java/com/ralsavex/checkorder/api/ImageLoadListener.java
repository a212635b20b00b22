package com.ralsavex.checkorder.api;

import com.ralsavex.uilib.crouton.ToastStyle;

public interface ImageLoadListener {
    /**
     * Receives the image url together with the ToastStyle chosen for it.
     */
    void onImageLoad(String url, ToastStyle style);
}
