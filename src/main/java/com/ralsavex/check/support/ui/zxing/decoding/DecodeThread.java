/*
 * Runs ZXing decoding on its own Looper, off the page's thread. CaptureActivityHandler posts
 * DECODE with a preview frame (obj holds the bytes, arg1 the width, arg2 the height) or
 * DECODE_PICTURE with a file path. Each one is decoded here and answered on resultHandler with
 * DECODE_SUCCEEDED, DECODE_FAILED or PICTURE_DECODED. The hints built in the constructor are
 * shared by the live reader and copied for pictures. The thread must be started before getHandler
 * is called, because that call blocks until run has created the handler.
 */
package com.ralsavex.check.support.ui.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames and picked pictures with ZXing.
 */
final class DecodeThread extends Thread {

    /**
     * Codes for this thread's handler only. Replies use CaptureActivityHandler's codes.
     */
    static final int DECODE = 1;
    static final int DECODE_PICTURE = 2;

    /**
     * A picked picture is scaled down to at most this many pixels on its long side.
     */
    private static final int MAX_PICTURE_SIDE = 1200;

    private final CaptureActivityHandler resultHandler;
    private final CameraManager cameraManager;
    /**
     * Written only in the constructor, before start, and read afterwards on this thread.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Opened once run has assigned handler. getHandler waits on it.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler resultHandler, Collection<BarcodeFormat> decodeFormats,
                 String characterSet, CameraManager cameraManager, ResultPointCallback pointCallback) {
        super("DecodeThread");
        this.resultHandler = resultHandler;
        this.cameraManager = cameraManager;
        // No formats given means every format ZXing reads.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (pointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        }
    }

    /**
     * Blocks the caller until run has made the handler, so it must not be called before start or
     * it waits for ever. If the wait is interrupted, the flag is restored and the result may still
     * be null.
     */
    Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    void quit() {
        Handler h = getHandler();
        if (h != null) {
            // Ends Looper.loop in run, so the thread finishes. Messages still queued are not
            // handled.
            h.getLooper().quit();
        }
    }

    @Override
    public void run() {
        // The Looper must exist before the Handler below is made, so that the handler is bound to
        // this thread.
        Looper.prepare();
        // One reader serves all live frames and is used only on this thread. decodeFrame resets it
        // after each frame.
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    Result result = decodeFrame(reader, (byte[]) message.obj, message.arg1, message.arg2);
                    if (result != null) {
                        resultHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
                    } else {
                        resultHandler.sendEmptyMessage(CaptureActivityHandler.DECODE_FAILED);
                    }
                } else if (message.what == DECODE_PICTURE) {
                    Result result = decodePicture((String) message.obj);
                    resultHandler.obtainMessage(CaptureActivityHandler.PICTURE_DECODED, result).sendToTarget();
                }
            }
        };
        // Counted down only after handler is assigned, so waiters never see it unset.
        handlerReady.countDown();
        Looper.loop();
    }

    /**
     * Turns the NV21 frame upright, then decodes the part under the framing rect.
     */
    private Result decodeFrame(MultiFormatReader reader, byte[] data, int width, int height) {
        // The luminance plane of an NV21 frame is its first width * height bytes, so a shorter
        // array cannot be decoded. A null result here becomes DECODE_FAILED.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        int rotation = cameraManager.getRotation();
        byte[] upright = rotateLuminance(data, width, height, rotation);
        // A quarter turn swaps the sides. For example, a 640 x 480 frame turned by 90 becomes 480
        // wide and 640 tall, and the framing rect is then taken in that upright frame.
        if (rotation == 90 || rotation == 270) {
            int swap = width;
            width = height;
            height = swap;
        }
        Rect rect = cameraManager.getFramingRectInFrame(width, height);
        // Only the rect is decoded. The last argument leaves the image unmirrored.
        LuminanceSource source = new PlanarYUVLuminanceSource(upright, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears reader state after every attempt, whether it succeeded or not.
            reader.reset();
        }
    }

    /**
     * The luminance plane turned clockwise by rotation degrees.
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height, int rotation) {
        // Any other value, 0 included, returns the input array itself with its chroma bytes. The
        // luminance source reads only the first width * height bytes.
        if (rotation != 90 && rotation != 180 && rotation != 270) {
            return data;
        }
        // The turned plane holds luminance only.
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                if (rotation == 90) {
                    // Pixel (x, y) goes to row x, column height - 1 - y of a height-wide image.
                    // With width 4 and height 3, the top-left pixel lands at index 2, which is the
                    // top-right of the turned image.
                    out[x * height + (height - 1 - y)] = value;
                } else if (rotation == 180) {
                    out[(height - 1 - y) * width + (width - 1 - x)] = value;
                } else {
                    // For 270, pixel (x, y) goes to row width - 1 - x, column y, so the top-left
                    // pixel ends up bottom-left.
                    out[(width - 1 - x) * height + y] = value;
                }
            }
        }
        return out;
    }

    /**
     * Reads a code from a picture file; null when the file cannot be read or holds no code.
     */
    private Result decodePicture(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits. A 4000 x 3000 picture gives 4000, then
        // 2000, then 1000, so sample is 4 and about 1000 x 750 pixels are loaded. A file whose
        // size cannot be read leaves sample at 1 and then fails in the next decode.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds from the first pass does not carry over.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // A copy, so the shared hints for live frames keep their point callback. Pictures drop it
        // because their points do not belong on the viewfinder, and they try harder because there
        // is only one image.
        Map<DecodeHintType, Object> pictureHints = new EnumMap<>(DecodeHintType.class);
        pictureHints.putAll(hints);
        pictureHints.remove(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        pictureHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // A separate reader, which leaves the live reader's state alone.
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), pictureHints);
        } catch (ReaderException e) {
            try {
                // A second try with the other binarizer. The result is null only when both
                // attempts fail.
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), pictureHints);
            } catch (ReaderException e2) {
                return null;
            }
        }
    }
}
