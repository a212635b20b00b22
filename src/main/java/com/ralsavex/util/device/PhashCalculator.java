/*
 * Computes a 64-bit perceptual hash of an image file as 16 hex digits. decode reads only the
 * bounds first, then decodes at a power-of-two sample size to keep memory low. computePhash
 * shrinks the image to 32x32 grey with luma weights and calls dct for the 8x8 lowest frequencies.
 * Each coefficient then gives one bit by comparison with the mean.
 */
package com.ralsavex.util.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Perceptual hash of an image file, sent along with uploaded images: the picture is shrunk to
 * 32x32 grey, a DCT is taken, and each of the 8x8 lowest frequencies (DC term left out of the
 * mean) gives one bit, above the mean or not. The 64 bits come back as 16 hex characters.
 */
public class PhashCalculator {

    private static final int SIZE = 32;
    private static final int SMALL_SIZE = 8;

    /**
     * Returns "" when the file cannot be decoded.
     */
    public String computePhash(String path) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return "";
        }
        // createScaledBitmap may return the source itself when it is already 32x32, so the scaled
        // copy is recycled only when it is a different object. Both bitmaps are released before
        // the DCT, which needs only the grey array.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        double[][] grey = new double[SIZE][SIZE];
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                int pixel = scaled.getPixel(x, y);
                grey[x][y] = 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
            }
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        double[][] dct = dct(grey);
        double total = 0;
        for (int x = 0; x < SMALL_SIZE; x++) {
            for (int y = 0; y < SMALL_SIZE; y++) {
                total += dct[x][y];
            }
        }
        // The sum covers all 64 terms, so the DC term is subtracted and the rest divided by 63.
        double mean = (total - dct[0][0]) / (SMALL_SIZE * SMALL_SIZE - 1);
        long hash = 0;
        for (int x = 0; x < SMALL_SIZE; x++) {
            for (int y = 0; y < SMALL_SIZE; y++) {
                // Bits go in row by row with y inner, so dct[0][0] ends up as the most significant
                // of the 64 bits and dct[7][7] as the least.
                hash = (hash << 1) | (dct[x][y] > mean ? 1 : 0);
            }
        }
        // With %x a negative long prints as its unsigned value, and the zero padding keeps the
        // output at exactly 16 digits.
        return String.format("%016x", hash);
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decodes at no less than 4 * SIZE on the shorter side, enough for a 32x32 hash.
        int sample = 1;
        // The loop doubles sample while the next halving still leaves 128 pixels on the shorter
        // side; for 4000x3000 it stops at 16, giving a 187-pixel side, because 3000/32 = 93 is too
        // small.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= SIZE * 4) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static double[][] dct(double[][] f) {
        double[][] result = new double[SIZE][SIZE];
        // Only the 8x8 corner is computed; the rest of result stays 0 and is never read.
        for (int u = 0; u < SMALL_SIZE; u++) {
            for (int v = 0; v < SMALL_SIZE; v++) {
                double sum = 0;
                for (int i = 0; i < SIZE; i++) {
                    for (int j = 0; j < SIZE; j++) {
                        sum += Math.cos((2 * i + 1) / (2.0 * SIZE) * u * Math.PI)
                                * Math.cos((2 * j + 1) / (2.0 * SIZE) * v * Math.PI) * f[i][j];
                    }
                }
                double cu = u == 0 ? Math.sqrt(0.5) : 1;
                double cv = v == 0 ? Math.sqrt(0.5) : 1;
                result[u][v] = sum * cu * cv / 4.0;
            }
        }
        return result;
    }
}
