/*
 * Robolectric shadow for YuvImage.compressToJpeg. It reads the NV21 bytes, converts every pixel of
 * the rectangle to RGB, and passes the bitmap to Bitmap.compress with the caller's quality and
 * stream. The return value is whatever Bitmap.compress reports.
 */
package com.ralsavex.wizcamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Stands in for the device's YUV-to-JPEG encoder (native code the host lacks): the NV21 pixels of
 * the rectangle are turned into colours and encoded with Bitmap's JPEG writer.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    /**
     * Robolectric injects the YuvImage this shadow stands for.
     */
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        // Rows are read as exactly w bytes apart. The image's strides are not consulted.
        byte[] nv21 = real.getYuvData();
        int w = real.getWidth();
        int[] argb = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int px = rect.left + x, py = rect.top + y;
                // Masking with 0xff turns the signed byte into 0 to 255.
                int l = nv21[py * w + px] & 0xff;
                // NV21 holds the full luma plane first (height times w bytes), then one
                // interleaved V,U pair per 2x2 block, in rows w bytes wide. For w=8, h=4 and pixel
                // (5,3): 32 + 1*8 + (5&~1=4) = 44, with V at 44 and U at 45.
                int uv = real.getHeight() * w + (py / 2) * w + (px & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                // Converts YCbCr to RGB with the usual JPEG coefficients, centring the chroma on
                // 128 first. Each channel is clamped into 0 to 255.
                argb[y * rect.width() + x] = Color.rgb(clamp(l + 1.402f * v), clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float c) {
        // The cast truncates toward zero before the clamp, so 255.9 gives 255 and -3.2 gives 0.
        return Math.max(0, Math.min(255, (int) c));
    }
}
