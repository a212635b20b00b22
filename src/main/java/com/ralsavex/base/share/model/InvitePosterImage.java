/*
 * Builds a 750-pixel-wide invitation poster from top to bottom on a white RGB_565 canvas, then
 * saves it as a PNG cropped to the height actually used. Callers supply the avatar, slot image and
 * QR bitmaps through setUserIcon, drawSlotImage and setMiniAppCode, then call saveToFile, which
 * runs drawHeader, drawContent and drawFooter in that order. These steps share cursorY, a running
 * vertical position that each one reads and advances, so their order fixes the layout. Text and
 * filled shapes share one TextPaint; drawText resets its color, alignment, typeface and size on
 * each call. Once saveToFile gets past drawing, it recycles every bitmap, so an instance yields
 * one poster.
 */
package com.ralsavex.base.share.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.dortefen.lego.utils.DeviceInfoUtils;
import com.ralsavex.base.AppResources;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请用户加入圈子宣传海报
 */
public class InvitePosterImage extends ShareTask {


    /**
     * Running vertical layout position in pixels. It starts at 0, only grows, and in saveToFile
     * becomes the height the poster is cropped to.
     */
    private int cursorY = 0;

    private TextPaint textPaint;
    private Bitmap mBitmap;
    private final Canvas canvas;

    /**
     * 海报宽度
     */
    private int canvasWidth = 750;

    /**
     * 海报长度
     */
    private int canvasHeight = 1334;

    /**
     * 分享信息
     */
    private ShareInfoProxy.CoterieShareBean shareInfo;
    /**
     * 头像
     */
    private Bitmap avatarBitmap;
    /**
     * 商品图
     */
    private Bitmap goodsBitmap;
    /**
     * 二维码
     */
    private Bitmap qrCodeBitmap;


    public InvitePosterImage(ShareInfoProxy.CoterieShareBean shareInfo) {
        super();
        this.shareInfo = shareInfo;
        // RGB_565 has no alpha channel, which is why the canvas is filled with opaque white right
        // after it is created.
        mBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565);
        canvas = new Canvas(mBitmap);
        canvas.drawARGB(255, 255, 255, 255);
        // Adds anti-aliasing and bitmap filtering to every draw call, including drawBitmap calls
        // made with a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
    }

    private boolean drawHeader() {
        boolean defaultImage = false;
        if (avatarBitmap == null || avatarBitmap.isRecycled()) {
            defaultImage = true;
            // With no usable avatar, a bundled default portrait is decoded and flagged so that it
            // is drawn as a square instead of a circle.
            avatarBitmap = BitmapFactory.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(),
                    AppResources.DrawableIds.icon_my_self_portrait);
        }
        int width = avatarBitmap.getWidth();
        int height = avatarBitmap.getHeight();
        canvas.save();
        //画头像
        canvas.translate(canvasWidth / 2 - 50, 50);
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, width, height);
        RectF dst = new RectF(0, 0, 100f, 100f);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Paint p = new Paint();
        BitmapShader b = new BitmapShader(avatarBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        b.setLocalMatrix(matrix);
        p.setAntiAlias(true);
        p.setShader(b);
        if (defaultImage) {
            canvas.drawRect(dst, p);
        } else {
            canvas.drawCircle(50, 50, 50, p);
        }
        canvas.restore();
        cursorY += 150;
        //画名字
        if (!DeviceInfoUtils.isEmpty(shareInfo.username)) {
            String userName = shareInfo.username;
            // Names over 9 characters are cut to their first 8 plus "...". The name's baseline
            // sits 70 px below the avatar bottom.
            if (userName.length() > 9) {
                userName = userName.substring(0, 8) + "...";
            }
            cursorY += 70;
            drawText(AppResources.ColorIds.zzDeepBlue, 36, Paint.Align.CENTER, Typeface.DEFAULT_BOLD,
                    canvasWidth / 2, cursorY, userName, 0);
        }
        cursorY += 96;
        //邀请
        drawText(AppResources.ColorIds.zzBlackColorForText, 56, Paint.Align.CENTER, Typeface.DEFAULT_BOLD,
                canvasWidth / 2, cursorY, "邀请你加入", 0);
        cursorY += 50;
        // Always returns true, so saveToFile never stops at the header.
        return true;
    }

    /**
     * 设置画笔样式后在 (startX, startY) 处绘制文字，并将纵向游标下移 offsetY
     */
    private void drawText(int fontColor, int textSizePx, Paint.Align align, Typeface typeface,
                          int startX, int startY, String text, int offsetY) {
        textPaint.setColor(AppUtils.getAppProvider().getColor(fontColor));
        textPaint.setTextAlign(align);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSizePx);
        canvas.save();
        canvas.translate(startX, startY);
        // The text is drawn at y 0 after the translate, so startY is the baseline, not the top of
        // the glyphs.
        canvas.drawText(text, 0, 0, textPaint);
        canvas.restore();
        cursorY += offsetY;
    }

    private boolean drawContent() {
        // Paints a grey band 420 px tall from the current cursor, behind the slot image, title and
        // info line.
        drawBackground();
        cursorY += 48;
        //画slot图
        boolean hasImg = false;
        if (goodsBitmap != null && !goodsBitmap.isRecycled()) {
            drawQrCode();
            hasImg = true;
            // The 200 px image plus its 2 px frame below it take 202 px.
            cursorY += 202;
        }
        //绘制圈子标题
        if (!DeviceInfoUtils.isEmpty(shareInfo.title)) {
            cursorY += 60;
            drawText(AppResources.ColorIds.zzBlackColorForText, 38, Paint.Align.CENTER, Typeface.DEFAULT_BOLD,
                    canvasWidth / 2, cursorY, shareInfo.title, 0);
        }
        //绘制slot|标题|图片链接三个元素
        List<String> lines = collectLines();
        cursorY += 56;
        Rect dividerRect = new Rect(0, 0, 2, 20);
        // Items share the 750 px width in equal columns. One item is centered at 375. Two sit at
        // 187 and 562 with a divider at 375. Three sit at 125, 375 and 625 with dividers at 250
        // and 500. With no items nothing is drawn, but the cursor still advances.
        switch (lines.size()) {
            case 1:
                drawText(AppResources.ColorIds.zzBlackColorForText, 28, Paint.Align.CENTER, Typeface.DEFAULT,
                        canvasWidth / 2, cursorY, lines.get(0), 0);
                break;
            case 2:
                drawText(AppResources.ColorIds.zzBlackColorForText, 28, Paint.Align.CENTER, Typeface.DEFAULT,
                        canvasWidth / 4, cursorY, lines.get(0), 0);
                // The 2x20 divider starts 22 px above the text baseline, so it lines up roughly
                // with the 28 px glyphs.
                drawDivider(canvasWidth / 2, cursorY - 22, dividerRect, AppResources.ColorIds.coterie_poster_division_line);
                drawText(AppResources.ColorIds.zzBlackColorForText, 28, Paint.Align.CENTER, Typeface.DEFAULT,
                        canvasWidth * 3 / 4, cursorY, lines.get(1), 0);
                break;
            case 3:
                drawText(AppResources.ColorIds.zzBlackColorForText, 28, Paint.Align.CENTER, Typeface.DEFAULT,
                        canvasWidth / 6, cursorY, lines.get(0), 0);
                drawDivider(canvasWidth / 3, cursorY - 22, dividerRect, AppResources.ColorIds.coterie_poster_division_line);
                drawText(AppResources.ColorIds.zzBlackColorForText, 28, Paint.Align.CENTER, Typeface.DEFAULT,
                        canvasWidth / 2, cursorY, lines.get(1), 0);
                drawDivider(canvasWidth * 2 / 3, cursorY - 22, dividerRect, AppResources.ColorIds.coterie_poster_division_line);
                drawText(AppResources.ColorIds.zzBlackColorForText, 28, Paint.Align.CENTER, Typeface.DEFAULT,
                        canvasWidth * 5 / 6, cursorY, lines.get(2), 0);
                break;
        }
        //最后下拉一格
        cursorY += 78;
        // saveToFile returns false when this is false, so a poster without a slot image is never
        // written.
        return hasImg;
    }

    /**
     * 绘制一条分割线
     */
    private void drawDivider(int left, int top, Rect dividerRect, int colorId) {
        canvas.save();
        textPaint.setColor(AppUtils.getAppProvider().getColor(colorId));
        canvas.translate(left, top);
        canvas.drawRect(dividerRect, textPaint);
        canvas.restore();
    }

    /**
     * 收集slot/标题/图片链接
     */
    private List<String> collectLines() {
        // Order is content, imageUrl, url, skipping empty ones, so the list holds 0 to 3 items. A
        // null shareInfo gives an empty list.
        List<String> collection = new ArrayList<>();
        if (shareInfo != null) {
            if (!DeviceInfoUtils.isEmpty(shareInfo.content)) {
                collection.add(shareInfo.content);
            }
            if (!DeviceInfoUtils.isEmpty(shareInfo.imageUrl)) {
                collection.add(shareInfo.imageUrl);
            }
            if (!DeviceInfoUtils.isEmpty(shareInfo.url)) {
                collection.add(shareInfo.url);
            }
        }
        return collection;
    }

    /**
     * 绘制背景
     */
    private void drawBackground() {
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.coterie_poster_gray_bg));
        canvas.save();
        canvas.translate(0, cursorY);
        canvas.drawRect(0, 0, 750, 420, textPaint);
        canvas.restore();
    }

    /**
     * 绘制slot图
     */
    private void drawQrCode() {
        // A white 204 px rounded square, shifted 2 px up and left of the 200 px image, shows as a
        // 2 px frame around it.
        canvas.save();
        canvas.translate(canvasWidth / 2 - 102, cursorY - 2);
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzWhiteColorForBackground));
        RectF rectF = new RectF();
        rectF.set(0, 0, 204, 204);
        canvas.drawRoundRect(rectF, 15, 15, textPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(canvasWidth / 2 - 100, cursorY);
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, goodsBitmap.getWidth(), goodsBitmap.getHeight());
        RectF dst = new RectF(0, 0, 200f, 200f);
        // CENTER keeps the aspect ratio, fitting the image into 200x200. The REPEAT shader tiles
        // it into any space left inside the rounded square.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Paint p = new Paint();
        BitmapShader b = new BitmapShader(goodsBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        b.setLocalMatrix(matrix);
        p.setAntiAlias(true);
        p.setShader(b);
        canvas.drawRoundRect(dst, 15, 15, p);
        canvas.restore();
    }

    private boolean drawFooter() {
        boolean suc = false;
        if (this.qrCodeBitmap != null && !this.qrCodeBitmap.isRecycled()) {
            suc = true;
            //确定大小范围
            int width = qrCodeBitmap.getWidth();
            int height = qrCodeBitmap.getHeight();
            Rect src = new Rect(0, 0, width, height);
            //二维码左上角位置
            int left = (canvasWidth - 240) / 2;
            int top = cursorY;
            //二维码右下角位置
            int right = left + 240;
            int bottom = cursorY + 240;
            Rect dst = new Rect(left, top, right, bottom);
            canvas.drawBitmap(qrCodeBitmap, src, dst, null);
        }
        // The cursor moves past the QR area even when no QR was drawn.
        cursorY += 240;
        //长按或扫一扫识别
        cursorY += 38;
        drawText(AppResources.ColorIds.zzLightGrayColorForText, 26, Paint.Align.CENTER, Typeface.DEFAULT,
                canvasWidth / 2, cursorY, "长按或扫一扫识别", 40);
        return suc;
    }

    @Override
    public void setUserIcon(Bitmap bitmap) {
        recycleBitmap(avatarBitmap);
        avatarBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void drawSlotImage(Bitmap bitmap, int tuanId) {
        recycleBitmap(goodsBitmap);
        goodsBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void setMiniAppCode(Bitmap bitmap) {
        recycleBitmap(qrCodeBitmap);
        qrCodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public boolean saveToFile(String filePath) {
        // Missing slot or QR images make drawContent or drawFooter return false. In that case
        // nothing is written, and no bitmaps are recycled.
        if (!drawHeader()) {
            return false;
        }
        if (!drawContent()) {
            return false;
        }
        if (!drawFooter()) {
            return false;
        }
        recycleBitmap(avatarBitmap);
        recycleBitmap(goodsBitmap);
        recycleBitmap(qrCodeBitmap);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        boolean fileSavedSuccess = false;
        FileOutputStream fos = null;
        Bitmap tempBitmap = mBitmap;
        // The poster is cropped to the used height. With a name and title, for example, the cursor
        // ends at 150+70+96+50 = 366, then +48+202+60+56+78 = 810, then +240+38+40 = 1128, so the
        // top 1128 of 1334 rows are kept.
        if (cursorY < canvasHeight) {
            tempBitmap = Bitmap.createBitmap(mBitmap, 0, 0, canvasWidth, cursorY);
            recycleBitmap(mBitmap);
        }
        try {
            File file = new File(filePath);
            // A file that already exists counts as success and is left unchanged.
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                if (newFile) {
                    fos = new FileOutputStream(file);
                    tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    fileSavedSuccess = true;
                }
            } else {
                fileSavedSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The saved bitmap, either the cropped one or the full canvas, is recycled in every
            // case, so this instance cannot save again.
            recycleBitmap(tempBitmap);
        }
        return fileSavedSuccess;
    }
}
