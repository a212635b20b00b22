/*
 * Stamps a QR code onto a supplied image and saves the result. A constructor builds the QR bitmap
 * from the code string. setUserIcon passes the image to composite, which draws it onto a new
 * RGB_565 bitmap and places the QR either at the given offsets or 30 px in from the bottom-right
 * corner. saveToFile then writes mergedBitmap and recycles both bitmaps, so setUserIcon must come
 * first.
 */
package com.ralsavex.base.share.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ralsavex.base.helper.QrCodeUtils;

/**
 * 水印图片
 */
public class WatermarkBitmap extends ShareTask {

    // 水印图片
    private final Bitmap watermarkBitmap;
    // 合成图片
    private Bitmap mergedBitmap;
    // 合成图片宽高，小于 1 时取原图大小
    private int targetWidth = -1, targetHeight = -1;
    // 水印距离右边
    private int marginRight = 30;
    // 水印距离底部
    private int marginBottom = 30;
    // 水印的 X 偏移
    private int offsetX = -1;
    // 水印的 Y 偏移
    private int offsetY = -1;
    // 是否回收用户图片
    private final boolean recycleSource;

    /**
     * @param code          二维码内容
     * @param recycleSource 是否回收传入的头像图片
     */
    public WatermarkBitmap(String code, boolean recycleSource) {
        this.recycleSource = recycleSource;
        // The offsets stay at -1 with this constructor, so composite anchors the QR at the bottom
        // right.
        watermarkBitmap = QrCodeUtils.createDefaultQrBitmap(240, 240, code);
    }

    /**
     * @param code           二维码内容
     * @param recycleSource  是否回收传入的头像图片
     * @param targetWidth    二维码边长，与 targetHeight 任一小于 1 时使用默认二维码
     * @param targetHeight   仅用于判断是否使用默认二维码
     * @param offsetX        水印距离合成图片左边的距离，不大于 0 时取 0
     * @param offsetY        水印距离合成图片顶部的距离，不大于 0 时取 0
     * @param defaultRes     传给二维码生成的参数
     * @param overrideAppLog 传给二维码生成的参数
     */
    public WatermarkBitmap(String code, boolean recycleSource, int targetWidth, int targetHeight,
                           int offsetX, int offsetY, int defaultRes, int overrideAppLog) {
        this.recycleSource = recycleSource;
        // Either size below 1 falls back to the 240x240 default QR; otherwise the QR is a square
        // of side targetWidth.
        if (targetWidth < 1 || targetHeight < 1) {
            watermarkBitmap = QrCodeUtils.createDefaultQrBitmap(240, 240, code);
        } else {
            watermarkBitmap = QrCodeUtils.createQrBitmap(targetWidth, targetWidth, code, defaultRes,
                    overrideAppLog);
        }
        // Clamping to 0 or above means QR codes from this constructor are always placed from the
        // top-left origin.
        this.offsetX = offsetX <= 0 ? 0 : offsetX;
        this.offsetY = offsetY <= 0 ? 0 : offsetY;
    }

    @Override
    public void setUserIcon(Bitmap userIcon) {
        // composite recycles the QR bitmap when it finishes.
        composite(userIcon, watermarkBitmap);
    }

    /**
     * 保存图片至本地
     *
     * @param path 目标文件路径
     * @return 是否保存成功
     */
    @Override
    public boolean saveToFile(String path) {
        boolean isSuccess = saveBitmap(path, mergedBitmap);
        recycleBitmap(watermarkBitmap);
        recycleBitmap(mergedBitmap);
        return isSuccess;
    }

    /**
     * 加水印
     *
     * @param target    合成目标图
     * @param watermark 水印
     */
    public void composite(Bitmap target, Bitmap watermark) {
        Canvas canvas;
        // Both constructors leave targetWidth and targetHeight at -1, so the merged bitmap takes
        // the source image's size.
        if (targetWidth < 1 || targetHeight < 1) {
            mergedBitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config
                    .RGB_565);
            canvas = new Canvas(mergedBitmap);
            // 从图片连接处画：用户图片
            canvas.drawBitmap(target, 0, 0, null);
        } else {
            mergedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
            canvas = new Canvas(mergedBitmap);
            // 按比例压缩画布图
            final Rect limit = new Rect(0, 0, target.getWidth(), target.getHeight());
            final Rect zone = new Rect(0, 0, targetWidth, targetHeight);
            // 从图片连接处画：用户图片
            canvas.drawBitmap(target, limit, zone, null);
        }
        // 从图片连接处画：二维码
        if (offsetX > -1 && offsetY > -1) { // 以左上角为原点定位
            canvas.drawBitmap(watermark, offsetX, offsetY, null);
        } else { // 以右下角为原点定位
            // For a 1080x1920 image and a 240 px QR: x = 1080-240-30 = 810, y = 1920-240-30 =
            // 1650.
            canvas.drawBitmap(watermark, target.getWidth() - watermark.getWidth() - marginRight,
                    target.getHeight() - watermark.getHeight() - marginBottom, null);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        watermark.recycle();
        // The caller's image is recycled only when recycleSource was set in the constructor.
        if (recycleSource) {
            target.recycle();
        }
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        recycleBitmap(mergedBitmap);
        recycleBitmap(watermarkBitmap);
    }
}
