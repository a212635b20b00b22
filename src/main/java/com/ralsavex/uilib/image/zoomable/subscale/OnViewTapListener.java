/*
 * Receives ExcellentDraweeView taps not taken by a photo tap listener, including ones inside the
 * picture when none is set.
 */
package com.ralsavex.uilib.image.zoomable.subscale;

import android.view.View;

/**
 * A tap on the view outside the picture; x and y in view pixels.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
