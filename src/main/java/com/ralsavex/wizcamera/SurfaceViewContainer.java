/*
 * Lays its first child out to cover the whole container at the preview frame's aspect ratio,
 * centred and cut off on one side; setPreviewSize stores the frame size and posts a relayout.
 */
package com.ralsavex.wizcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the preview SurfaceView and lays it out centre-cropped to the preview frame's aspect.
 */
public class SurfaceViewContainer extends FrameLayout {

    private CameraSize previewSize;

    public SurfaceViewContainer(Context context) {
        super(context);
    }

    public SurfaceViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(CameraSize previewSize) {
        this.previewSize = previewSize;
        // requestLayout is posted to the view's queue, so it runs later on the UI thread rather
        // than within the caller.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            layoutChild(right - left, bottom - top);
        }
    }

    private void layoutChild(int width, int height) {
        View child = getChildAt(0);
        int previewWidth = width;
        int previewHeight = height;
        // Without a usable preview size the container's own size is used, which has the same
        // aspect and so fills it exactly.
        if (previewSize != null && previewSize.getWidth() > 0 && previewSize.getHeight() > 0) {
            previewWidth = previewSize.getWidth();
            previewHeight = previewSize.getHeight();
        }
        if (previewWidth == 0 || previewHeight == 0) {
            child.layout(0, 0, width, height);
        } else if (width * previewHeight > height * previewWidth) {
            int scaledHeight = previewHeight * width / previewWidth;
            child.layout(0, (height - scaledHeight) / 2, width, (height + scaledHeight) / 2);
        } else {
            int scaledWidth = previewWidth * height / previewHeight;
            child.layout((width - scaledWidth) / 2, 0, (width + scaledWidth) / 2, height);
        }
    }
}
