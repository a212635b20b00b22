/*
 * Base for share-image builders that draw onto a Canvas. The two-argument constructor loads a
 * default avatar and sizes imagePositions. drawImagesByCount draws one, two or a two-by-two grid
 * of avatar squares and records each slot's position; drawSlotImage later draws a center-cropped
 * goods image over a recorded slot. drawHeader reserves a header and draws a two-line footer.
 * setMiniAppCode draws onto the shared canvas field at originPosition, which subclasses must set
 * first.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralsavex.base.AppResources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ShareTask {
    /**
     * Not assigned in this class; releaseBitmap recycles whatever a subclass stores here.
     */
    protected Bitmap bitmap;
    protected Context context;
    protected Bitmap avatarBitmap = null;
    /**
     * x and y in canvas pixels where setMiniAppCode draws the code; both start at 0.
     */
    protected int[] originPosition = new int[2];

    protected int textColor;

    /**
     * Shared target for drawSlotImage and setMiniAppCode; never assigned here, so a subclass must
     * set it before either runs.
     */
    protected Canvas canvas;
    protected int imageCount; // 小图数量：1、2、3 或 4
    /**
     * Edge length in pixels of each square slot.
     */
    protected int imageSize = 280; // 小图大小
    /**
     * Filled by placeImage; y includes the height passed to drawImagesByCount so positions are in
     * whole-page coordinates.
     */
    protected PointF[] imagePositions; // 图片位置

    /**
     * Static, so shared by every instance; used as the header height and the mini-program code's
     * edge.
     */
    public static int shareImageSize = 260;

    public ShareTask() {

    }

    public ShareTask(Context context, int imageCount) {
        this.context = context;
        avatarBitmap = BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableIds.share_user_info_default);
        textColor = Color.parseColor("#333333");
        this.imageCount = imageCount;

        // Three images still use the four-cell grid, so the array has four entries and
        // drawSlotImage skips cell 1. Any other count gives an array of that size, and
        // drawImagesByCount then draws nothing.
        if (imageCount == 3) {
            imagePositions = new PointF[4];
        } else {
            imagePositions = new PointF[imageCount];
        }
    }

    /**
     * 获取圆形图片
     *
     * @param bitmap 原图片
     * @return 新图片
     */
    public Bitmap toCircle(Bitmap bitmap) {
        // Output keeps the source's full size; only the centered square is drawn, in place. For a
        // 100x160 source, top is (160-100)/2 = 30, so the square spans y 30 to 130.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final int src_width = bitmap.getWidth();
        final int src_heght = bitmap.getHeight();

        Rect src;
        if (src_width <= src_heght) {
            final int top = (src_heght - src_width) / 2;
            src = new Rect(0, top, src_width, top + src_width);
        } else {
            final int left = (src_width - src_heght) / 2;
            src = new Rect(left, 0, left + src_heght, src_heght);
        }

        // dst is the same rectangle as src, so the square is copied without scaling or moving.
        Rect dst = src;
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Fills with fully transparent so pixels outside the mask stay empty.
        canvas.drawARGB(0, 0, 0, 0);

        // Uses src.right, not the square's side: for a 100x160 source this is sqrt(100*100*2)/2 ≈
        // 70.7, truncated to 70.
        final int roundPx = (int) (Math.sqrt((double) (src.right * src.right) * 2) / 2);

        //rectF 包括left right top bottom
        //rouPx rouPy 生成的圆角矩形 x，y方向半径
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps image pixels only where the rounded rectangle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //需要绘制的bitmap src_img 绘制的图像范围，可以为null(null表示全部bitmap显示) ,绘制到的区域 这里指定了一个圆，最后一个参数是画笔
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 绘制分享页面Header
     *
     * @return 图片的总高度
     */
    public int drawHeader(Canvas canvas, int width) {
        // Draws no header; it reserves shareImageSize pixels by moving the canvas down, then draws
        // the footer. It returns 260 plus the footer height with the default size, and leaves the
        // canvas translated by that total.
        int height = 0;
        int headerHeight = getHeaderHeight(canvas, width);
        height += headerHeight;
        canvas.translate(0, headerHeight);
        int imageHeight = drawFooter(canvas, width);
        height += imageHeight;
        return height;
    }

    /**
     * 获取分享开关图片的高度
     */
    private int getHeaderHeight(Canvas canvas, int width) {
        // Both arguments are ignored.
        return shareImageSize;
    }

    /**
     * Draws a centered 28px title and a 24px subtitle flanked by two 90px lines, returning the
     * height used. Each line's height is descent minus top, rounded up; the canvas is moved down
     * by it first so the baseline at y = 0 sits inside that band.
     */
    private int drawFooter(Canvas canvas, int width) {
        final int margin = 7;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(28);
        paint.setColor(textColor); // #333333
        String title = "长按识别小程序码";
        float titleWidth = paint.measureText(title);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int titleHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);

        canvas.translate(0, titleHeight);
        int left = width / 2;
        canvas.drawText(title, left - (titleWidth / 2), 0, paint);

        paint.setTextSize(24);
        paint.setColor(Color.parseColor("#3B3B3B"));
        String title1 = "示例-更专业的二手交易平台";
        float titleWidth1 = paint.measureText(title1);
        Paint.FontMetrics fontMetrics2 = paint.getFontMetrics();
        int subTitleHeight = (int) Math.ceil(fontMetrics2.descent - fontMetrics2.top);

        canvas.translate(0, margin + subTitleHeight);
        // top is negative, so abs gives the ascent; half of it puts the side lines at mid-letter
        // height, spanning from 14 to 104 pixels beyond each end of the text.
        int relBottomHeight = (int) Math.abs(fontMetrics2.top) / 2;
        int space = 14;
        canvas.drawLine(left - (titleWidth1 / 2) - space - 90, -relBottomHeight, left - (titleWidth1 / 2) - space, -relBottomHeight, paint);
        canvas.drawLine(left + (titleWidth1 / 2) + space + 90, -relBottomHeight, left + (titleWidth1 / 2) + space, -relBottomHeight, paint);

        canvas.drawText(title1, left - (titleWidth1 / 2), 0, paint);

        return titleHeight + margin + subTitleHeight;
    }

    /**
     * 根据分享图片数目绘制小图标
     */
    protected int drawImagesByCount(Canvas canvas, int width, int height) {
        // Returns the grid's height, or 0 for counts outside 1 to 4; height only offsets the
        // recorded positions.
        int imageY = 0;
        if (imageCount == 1) {
            imageY = drawOneImage(canvas, width, height);
        } else if (imageCount == 2) {
            imageY = drawTwoImages(canvas, width, height);
        } else if (imageCount == 3 || imageCount == 4) {
            imageY = drawFourImages(canvas, width, height);
        }
        return imageY;
    }

    private int drawTwoImages(Canvas canvas, int width, int height) {
        int y = 0;
        int left = 0;
        Bitmap cutBitmap = Bitmap.createScaledBitmap(avatarBitmap, imageSize, imageSize, false);
        int margin = 3;
        left = width / 2;

        // margin / 2f is 1.5, so the cells sit 3 px apart around the center; with width 750 and
        // imageSize 280 they start at 93.5 and 376.5.
        placeImage(cutBitmap, canvas, 0, left - imageSize - margin / 2f, y, height);
        placeImage(cutBitmap, canvas, 1, left + margin / 2f, y, height);
        y += imageSize;

        // createScaledBitmap can return the avatar itself when no scaling is needed, and recycling
        // that would free avatarBitmap.
        if (avatarBitmap.getWidth() != imageSize && avatarBitmap.getHeight() != imageSize) {
            recycleBitmap(cutBitmap);
        }
        return y;
    }

    private int drawOneImage(Canvas canvas, int width, int height) {
        int y = 0;
        int left = 0;
        Bitmap cutBitmap = Bitmap.createScaledBitmap(avatarBitmap, imageSize, imageSize, false);
        left = width / 2;

        // imageSize / 2 is 140 for 280, so with width 750 the single cell starts at 235.
        placeImage(cutBitmap, canvas, 0, left - imageSize / 2, y, height);
        y += imageSize;

        if (avatarBitmap.getWidth() != imageSize && avatarBitmap.getHeight() != imageSize) {
            recycleBitmap(cutBitmap);
        }
        return y;
    }

    private int drawFourImages(Canvas canvas, int width, int height) {
        int y = 0;
        int left = 0;
        Bitmap cutBitmap = Bitmap.createScaledBitmap(avatarBitmap, imageSize, imageSize, false);
        int margin = 3;
        left = width / 2;

        placeImage(cutBitmap, canvas, 0, left - imageSize - margin / 2f, y, height);
        placeImage(cutBitmap, canvas, 1, left + margin / 2f, y, height);
        // The second row starts imageSize + margin (283) below the first.
        y += imageSize + margin;
        placeImage(cutBitmap, canvas, 2, left - imageSize - margin / 2f, y, height);
        placeImage(cutBitmap, canvas, 3, left + margin / 2f, y, height);
        y += imageSize;

        if (avatarBitmap.getWidth() != imageSize && avatarBitmap.getHeight() != imageSize) {
            recycleBitmap(cutBitmap);
        }
        return y;
    }

    private void placeImage(Bitmap cutBitmap, Canvas canvas, int index, float left, int y, int height) {
        // Stores page coordinates (height + y) while drawing at local y on the given, possibly
        // translated, canvas.
        imagePositions[index] = new PointF(left, height + y);
        canvas.drawBitmap(cutBitmap, left, y, null);
    }

    /**
     * 绘制分享图片的背景
     */
    protected void drawBackground(Canvas canvas, Context context, int width, int height) {
        // The background is stretched to exactly width x height without filtering, then both
        // bitmaps are freed.
        Bitmap backgroundSource = BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableIds.bg_wx_share_img);
        Bitmap bitmap = Bitmap.createScaledBitmap(backgroundSource, width, height, false);
        canvas.drawBitmap(bitmap, 0, 0, null);
        recycleBitmap(bitmap);
        recycleBitmap(backgroundSource);
    }

    /**
     * 绘制分享的商品图片，最小的商品
     *
     * @param bitmap 商品图片
     * @param index  图片位置序号
     */
    public void drawSlotImage(Bitmap bitmap, int index) {
        // An out-of-range index or null bitmap is ignored. A 400x600 image gives widthGood 400 and
        // scale 280/400 = 0.7; the crop starts at (0, 100) and the 400x400 square becomes 280x280.
        if (index >= imageCount || bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthGood = Math.min(width, height);
        Matrix matrix = new Matrix(); // 缩放比例
        float scale = (float) imageSize / widthGood;
        matrix.setScale(scale, scale);
        int widthOffset = width / 2;
        int heightOffset = height / 2;
        int offset = widthGood / 2; // 裁剪偏移

        // 居中裁剪
        Bitmap temp = Bitmap.createBitmap(bitmap, widthOffset - offset, heightOffset - offset, widthGood, widthGood, matrix, false);
        // With three images, indices 0, 1, 2 map to cells 0, 2, 3.
        if (imageCount == 3 && index > 0) {  // 三图时跳过第二个位置
            index = index + 1;
        }
        // Needs the canvas field and positions recorded by drawImagesByCount; an unrecorded cell
        // is null and throws.
        canvas.drawBitmap(temp, imagePositions[index].x, imagePositions[index].y, null);
        recycleBitmap(temp);
    }

    /**
     * 设置商品邀请码
     *
     * @param miniAppCode bitmap
     */
    public void setMiniAppCode(Bitmap miniAppCode) {
        if (null == miniAppCode) {
            return;
        }

        // 裁剪小程序码图片
        Bitmap bitmapCut = Bitmap.createScaledBitmap(miniAppCode, ShareTask.shareImageSize, ShareTask.shareImageSize, false);
        canvas.drawBitmap(bitmapCut, originPosition[0], originPosition[1], null);
        recycleBitmap(bitmapCut);
        recycleBitmap(miniAppCode);
    }

    /**
     * 回收Bitmap
     */
    protected void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so repeated calls are harmless; errors
        // from recycle are printed, not thrown.
        if (null == bitmap) {
            return;
        }
        if (!bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成图片保存到本地
     */

    public boolean saveBitmap(String path, Bitmap bitmap) {
        // Null or recycled input returns false without touching the file. An existing file is
        // deleted first; true is returned only when compress and close complete, and the bitmap is
        // recycled in every case.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File outputImage = new File(path);
        if (outputImage.exists()) {
            outputImage.delete();
        }
        FileOutputStream fos = null;
        boolean hasSave = false;
        try {
            fos = new FileOutputStream(outputImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            hasSave = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recycleBitmap(bitmap);
        }

        return hasSave;
    }

    /**
     * 设置用户头像
     */
    public abstract void setUserIcon(Bitmap userIconBitmap);

    /**
     * 生成分享图片
     */
    public abstract boolean saveToFile(String path);

    /**
     * 回收头像BITMAP
     */
    protected void recycleAvatar() {
        // Frees the default avatar; drawing slots afterwards would use a recycled bitmap.
        recycleBitmap(avatarBitmap);
    }

    /**
     * 回收图片资源
     */
    public void releaseBitmap() {
        recycleBitmap(bitmap);
    }
}
