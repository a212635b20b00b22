package com.ralsavex.checkorder.api;

import com.ralsavex.uilib.crouton.ToastStyle;

public interface ImageLoadListener {
    /**
     * Receives a message to show as a toast in the given ToastStyle.
     */
    void showToast(String msg, ToastStyle style);
}
