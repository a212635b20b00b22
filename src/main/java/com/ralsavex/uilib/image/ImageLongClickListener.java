/*
 * Single-method callback that hands over only the picture's index, with no view or touch event.
 */
package com.ralsavex.uilib.image;

/**
 * Told of a long press on a picture of a pager.
 */
public interface ImageLongClickListener {
    void onImageLongClick(int index);
}
