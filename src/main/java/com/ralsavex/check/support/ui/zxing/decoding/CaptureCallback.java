/*
 * The contract the scanning page fulfils for CaptureActivityHandler: it says whether live frames
 * may be decoded, supplies the viewfinder, and receives both live and picture results.
 */
package com.ralsavex.check.support.ui.zxing.decoding;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.google.zxing.Result;
import com.ralsavex.check.support.ui.zxing.ViewfinderView;

/**
 * The scanning page as the camera and decoder see it.
 */
public interface CaptureCallback {

    /**
     * False pauses decoding of live preview frames.
     */
    boolean isScanEnabled();

    /**
     * May return null. The handler then decodes without drawing candidate points.
     */
    ViewfinderView getViewfinderView();

    /**
     * The scanning area in screen pixels, for a screen of the given size.
     */
    Rect getFramingRect(Point screenResolution);

    /**
     * The handler that receives decode results; null once scanning has stopped.
     */
    Handler getHandler();

    /**
     * Called each time live scanning restarts.
     */
    void drawViewfinder();

    /**
     * A code was read from the live preview.
     */
    void handleDecode(Result result);

    /**
     * A picked picture was decoded; null when nothing was recognised.
     */
    void onDecodeComplete(Result result);
}
