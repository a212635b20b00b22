/*
 * Centre-crops an image to an aspect ratio and re-encodes it as JPEG. The constructor chosen sets
 * the input: a YUV frame is compressed straight from its crop rectangle, while JPEG bytes are
 * decoded to a bitmap, cropped and compressed again. quality goes unchanged to both compressors,
 * which accept 0 to 100.
 */
package com.ralsavex.wizcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Crops a JPEG or a YUV frame around its centre to the given aspect ratio and encodes it as JPEG.
 * Empty or undecodable JPEG input is returned unchanged.
 */
public class CroppedJpegEncoder {

    private byte[] jpeg;
    private YuvImage yuv;
    private final AspectRatio ratio;
    private final int quality;

    public CroppedJpegEncoder(byte[] jpeg, AspectRatio ratio, int quality) {
        this.jpeg = jpeg;
        this.ratio = ratio;
        this.quality = quality;
    }

    public CroppedJpegEncoder(YuvImage yuv, AspectRatio ratio, int quality) {
        this.yuv = yuv;
        this.ratio = ratio;
        this.quality = quality;
    }

    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The YUV path is checked first, and compressToJpeg crops by rectangle, so no bitmap is
        // made.
        if (yuv != null) {
            yuv.compressToJpeg(cropRect(yuv.getWidth(), yuv.getHeight()), quality, out);
            return out.toByteArray();
        }
        if (jpeg == null || jpeg.length == 0) {
            return jpeg;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Data that does not decode gives a null bitmap, and the original bytes are returned
        // uncropped.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return jpeg;
        }
        Rect rect = cropRect(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * The largest centred rectangle of the ratio inside width x height.
     */
    private Rect cropRect(int width, int height) {
        // Without a ratio, or with a zero side, the full frame is kept.
        if (ratio == null || height == 0 || width == 0) {
            return new Rect(0, 0, width, height);
        }
        float target = ratio.toFloat();
        // For 4000x3000 and a toFloat() of 1.78, 1.78 > 1.33 so the height shrinks to
        // (int)(4000/1.78) = 2247 with top 376, giving (0, 376, 4000, 2623). Math.min keeps the
        // cut inside the frame and Math.max keeps at least 1 pixel.
        if (target > (float) width / height) {
            int croppedHeight = Math.max(1, Math.min(height, (int) (width / target)));
            int top = (height - croppedHeight) / 2;
            return new Rect(0, top, width, top + croppedHeight);
        } else {
            int croppedWidth = Math.max(1, Math.min(width, (int) (height * target)));
            int left = (width - croppedWidth) / 2;
            return new Rect(left, 0, left + croppedWidth, height);
        }
    }
}
