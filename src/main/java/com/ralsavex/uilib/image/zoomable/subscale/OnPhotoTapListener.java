/*
 * Receives taps that ExcellentDraweeView found on the displayed picture, together with that view.
 */
package com.ralsavex.uilib.image.zoomable.subscale;

import android.view.View;

/**
 * A tap on the picture; x and y are fractions (0..1) of the picture's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
