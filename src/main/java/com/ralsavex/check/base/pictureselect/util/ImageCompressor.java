/*
 * Produces a downscaled, upright JPEG copy of a local image. loadScaledBitmap first reads only the
 * image bounds and derives an integer sample ratio. It then decodes, scales to the exact target
 * size and rotates by the stored image rotation. compressToFile picks a writable file in the SD
 * directory, falling back to the cache directory, and saveBitmapAsJpeg writes the bitmap and
 * recycles it. A failure at any stage returns null.
 */
package com.ralsavex.check.base.pictureselect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.util.device.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ImageCompressor {


    /**
     * 加载一个压缩后的图片
     * @param path             图片路径
     * @param maxWidth          图片最大宽度
     * @param maxHeight         图片最大高度
     * @return                  压缩后的图片
     */
    public static Bitmap loadScaledBitmap(String path, float maxWidth, float maxHeight) {
        if(AppUtils.getToolUtils().isEmpty(path, false) || maxWidth <= 0 || maxHeight <= 0) {
            Logger.log("图片压缩参数错误");
            return null;
        }

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // ratio can be chosen before the real decode.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);

        // For landscape images the height is held to maxHeight while the width may reach 1.5 times
        // maxWidth; portrait images mirror this. Example: a 4000x3000 image with limits 1000x1000
        // gives 3000/1000 = 3 and (int)(4000/1500) = 2, so the ratio is 3 and the target is
        // 1333x1000.
        if(bmOptions.outWidth > bmOptions.outHeight) {
            int ratio = Math.max(1, Math.max((int)(bmOptions.outHeight / maxHeight), (int)(bmOptions.outWidth / (maxWidth * 1.5f))));
            float ratioScale = 1.0f / ratio;
            // maxWidth and maxHeight are reused as the final target: the original size divided by
            // the ratio, which keeps the aspect ratio. The decoder rounds inSampleSize down to a
            // power of two, so the decoded bitmap can be larger than the target, and
            // createScaledBitmap brings it to the exact size.
            maxWidth = bmOptions.outWidth * ratioScale;
            maxHeight = bmOptions.outHeight * ratioScale;
            bmOptions.inSampleSize = ratio;
        } else {
            int ratio = Math.max(1, Math.max((int)(bmOptions.outWidth / maxWidth), (int)(bmOptions.outHeight / (maxHeight * 1.5f))));
            float ratioScale = 1.0f / ratio;
            maxWidth = bmOptions.outWidth * ratioScale;
            maxHeight = bmOptions.outHeight * ratioScale;
            bmOptions.inSampleSize = ratio;
        }

        bmOptions.inJustDecodeBounds = false;

        Bitmap src = BitmapFactory.decodeFile(path, bmOptions);
        if(src == null) {
            return null;
        }

        Bitmap dstBmp = Bitmap.createScaledBitmap(src, (int)maxWidth, (int)maxHeight, true);

        // createScaledBitmap can return the source itself when the size already matches, and
        // recycling it then would destroy the result.
        if(dstBmp != src) {
            src.recycle();
        }

        // Rotation is applied after scaling, so it works on the smaller bitmap. The target size is
        // in stored orientation, so a 90-degree rotation swaps width and height.
        int rotation = ImageUrlUtils.getImageRotation(path);
        if(rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(dstBmp, 0, 0, dstBmp.getWidth(), dstBmp.getHeight(), matrix, true);
            dstBmp.recycle();
            dstBmp = rotated;
        }

        return dstBmp;
    }

    /**
     * 压缩并保存一份图片文件
     * @param filePath     图片路径
     * @param maxWidth      最宽尺寸，单位：像素 pix
     * @param maxHeight     最高尺寸，单位：像素 pix
     */
    public static File compressToFile(String filePath, float maxWidth, float maxHeight) {

        float fixMaxWidth = normalizeWidth(maxWidth);
        float fixMaxHeight = normalizeHeight(maxHeight);

        Bitmap dstBmp = loadScaledBitmap(filePath, fixMaxWidth, fixMaxHeight);
        if(dstBmp == null) {
            return null;
        }

        // The name joins the current milliseconds and the thread id, so calls made on different
        // threads in the same millisecond get different files.
        File f = new File(AppUtils.getAppProvider().getSdDirPath() + "/" + System.currentTimeMillis() + Thread.currentThread().getId() + ".jpg");

        if(!ensureWritable(f)) {
            AppUtils.getLogger().info("fileuploadexp", "isL1");
            com.dortefen.lego.clientlog.LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "fileupload", "sd file not file can write : " + AppUtils.getAppProvider().getSdDirPath());
            com.dortefen.lego.clientlog.LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "ZZWebImageMonitor", "FSError", "ErrorType", "sd file system cann't write");
            f = new File(AppUtils.getAppProvider().getCacheDirPath() + "/" + System.currentTimeMillis() + Thread.currentThread().getId() + ".jpg");
            // If the cache directory also fails, the failure is only logged. The write is still
            // attempted, and a failure there returns null.
            if(!ensureWritable(f)) {
                AppUtils.getLogger().info("fileuploadexp", "isL2");
                com.dortefen.lego.clientlog.LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "fileupload", "current not file can write");
                com.dortefen.lego.clientlog.LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "ZZWebImageMonitor", "FSError", "ErrorType", "inner file system cann't write");
            }
        }

        return saveBitmapAsJpeg(dstBmp, f, 90);
    }

    /**
     * Creates the file if it is missing and reports true only when it exists and is writable.
     * Otherwise it deletes the file. An exception counts as not writable.
     */
    private static boolean ensureWritable(File f) {
        boolean canWrite = true;
        try {
            if(!f.exists()) {
                canWrite &= f.createNewFile();
            }
            canWrite &= f.canWrite();
            if(!canWrite) {
                // 清除文件
                f.delete();
            }
        }catch (Exception e) {
            AppUtils.getLogger().info("fileuploadexp", "e1" + e.getMessage());
            canWrite = false;
        }
        return canWrite;
    }

    /**
     * 保存图片到指定默认jpeg文件中
     * @param src       源位图
     * @param f         目标文件
     * @param quality   质量 0-100
     * @return          结果文件
     */
    public static File saveBitmapAsJpeg(Bitmap src, File f, int quality) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            // A quality outside the range from 61 to 100 falls back to 90: 50 becomes 90, while 75
            // stays 75.
            int finalQuality = 90;
            if(quality > 60 && quality <= 100) {
                finalQuality = quality;
            }
            src.compress(Bitmap.CompressFormat.JPEG, finalQuality, bos);
            bos.flush();
            bos.close();
            bos = null;

            // The bitmap is recycled only after a successful write, so the caller must not use it
            // afterwards. On the exception path it is left alive.
            if(src != null && !src.isRecycled()) {
                src.recycle();
            }

            System.gc();

        } catch (Exception e) {
            AppUtils.getLogger().info("fileuploadexp", "isLe" + e.getMessage());
            com.dortefen.lego.clientlog.LegoClientLog.trace(AppUtils.getAppProvider().getApplicationContext(), "ZZWebImageMonitor", "FSError", "ErrorType", e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            // bos is still set here only when the write failed before it was closed and nulled
            // above.
            if(bos != null) {
                try {
                    bos.close();
                    bos = null;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return f;
    }

    /**
     * Returns the width unchanged, and normalizeHeight does the same for the height.
     */
    private static float normalizeWidth(float width) {
        return width;
    }

    private static float normalizeHeight(float height) {
        return height;
    }
}
