/*
 * Builds a share poster on a fixed 756×1484 white RGB_565 canvas and writes it out as a PNG. The
 * constructor replaces an empty title, description or price with a placeholder. It then draws the
 * title, description and price from y=829 down, then a QR code for the share link, then a two-line
 * footer, and each step moves currentY further down. The goods photo and the round portrait fill
 * the area above and are painted only in saveToFile, so drawSlotImage and setUserIcon must run
 * first or saving returns false. Saving crops the poster to currentY, writes it, and recycles
 * every bitmap it used, so one instance can save only once.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavex.base.AppResources;
import com.ralsavex.base.helper.QrCodeUtils;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description 分享图片创建工具
 *
 */

public final class ShareImageBuilder extends ShareTask {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Fixed poster size. The height is only an upper bound: saveToFile crops to currentY when the
     * content ends above 1480.
     */
    private final int mWidth = 756, mHeight = 1484;
    private final Bitmap mBitmap;
    private final Canvas canvas;

    /**
     * 绘制坐标点，绘制不能有跳点
     */
    private float currentY = 0f;

    /**
     * 商品图片
     */
    private Bitmap goodsBitmap;

    /**
     * 用户头像
     */
    private Bitmap portraitBitmap;

    /**
     * 价格为0时不绘制价格
     */
    private boolean isFree = false;

    /**
     * A price of exactly "0" sets isFree, which skips the price line. Note that only goodPrice is
     * checked here, not oldPrice.
     */
    public ShareImageBuilder(Context context, String label, String title,
                             String message, String[] imgUrls, String goodPrice,
                             String oldPrice, String shareUrl) {
        super();
        String[] param = new String[]{title, message, goodPrice};
        if (TextUtils.isEmpty(param[0])) {
            param[0] = "--";
        }
        if (TextUtils.isEmpty(param[1])) {
            param[1] = " ";
        }
        if (TextUtils.isEmpty(param[2])) {
            param[2] = "--";
        } else if ("0".equalsIgnoreCase(param[2])) {
            isFree = true;
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "https://www.market.example";
        }
        this.context = context;
        //新建一个新的输出图片  
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        //新建一个bitmap  
        canvas = new Canvas(mBitmap);  //将bitmap放置到这个画布里面  
        // A new bitmap starts zeroed, which is black in RGB_565, so the canvas is filled opaque
        // white before anything is drawn on it.
        canvas.drawARGB(255, 255, 255, 255); //设置这个画布颜色  
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //绘制分享标题与简介、分割线等
        drawTitleAndPrice(param[0], param[1], param[2]);
        //绘制二维码
        drawQrCode(shareUrl);
        //绘制尾部
        drawFooter();
    }

    /**
     * 绘制商品图片
     */
    private void drawGoodsImage(Bitmap bitmap) {
        // Takes a centred square crop. For 1000×600, x=200 and the right edge is 1000-200=800, so
        // the source is 200..800, which is 600 wide, the same as the height.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int x = 0, y = 0;
        if (w > h) {
            x = (w - h) / 2;
            w = w - x;
        } else if (w < h) {
            y = (h - w) / 2;
            h = h - y;
        }

        // The photo is scaled into a 640×640 square. The cover drawable is then stretched over the
        // same square.
        Rect dst = new Rect(58, 60, 698, 700);
        Rect src = new Rect(x, y, w, h);
        canvas.drawBitmap(bitmap, src, dst, null);

        Bitmap mask = BitmapFactory.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(),
                AppResources.DrawableIds.zz_share_goods_covering);
        src = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        canvas.drawBitmap(mask, src, dst, null);
        recycleBitmap(mask);
    }

    /**
     * 绘制头像
     */
    private void drawPortraitCircle(Bitmap bitmap) {
        // Paints the portrait as a circle of radius 49 with its top at y=651, so it overlaps the
        // bottom of the goods square, which ends at y=700.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        //头像的半径
        int radius = 49;

        // Scales the shorter side to the 98px diameter. For 200×300 the scale is 0.49, the scaled
        // width is 98, and dx=(756-98)/2=329, so the image spans 329..427 around the circle centre
        // at 378.
        float scale = w > h ? radius * 2f / h : radius * 2f / w;
        float dx = (mWidth - w * scale) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The shader's image starts at y=651, the top of the circle. For a portrait taller than it
        // is wide, the upper part shows.
        matrix.postTranslate(dx, 651);
        bitmapShader.setLocalMatrix(matrix);
        canvas.drawCircle(mWidth / 2f, 651 + radius, radius, paint);

        Paint linePaint = new Paint();// 初始化画笔工具
        linePaint.setAntiAlias(true); // 设置抗锯齿
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(4); // 设置线宽
        // Two 4px dots below the circle, at y=764 and y=779.
        canvas.drawPoints(new float[]{
                mWidth / 2f, 651 + radius * 2 + 15, mWidth / 2f, 651 + radius * 2 + 30
        }, linePaint); // 绘图完成！

    }

    /**
     * 绘制标题、描述、价格等
     */
    private void drawTitleAndPrice(String title,
                                   String message, String goodPrice) {
        // The title baseline sits below the portrait and the dots. Every later step adds to
        // currentY from here.
        currentY = 829;
        //画笔
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(34);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        canvas.save();
        canvas.translate(mWidth / 2f, currentY);
        canvas.drawText(title, 0, 0, paint);
        canvas.restore();

        canvas.save();
        // The description starts a third of the bold title's line height below the title baseline.
        currentY += textHeight / 3;
        canvas.translate(mWidth / 2f, currentY);
        paint.setTextSize(28);
        paint.setTypeface(Typeface.DEFAULT);
        StaticLayout staticLayout = new StaticLayout(message, paint, 600, //600是定义文字的输出长度
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        staticLayout.draw(canvas);
        // Moves past the wrapped description plus a gap of four thirds of the title's line height.
        // This is where the price or the QR block begins.
        currentY += staticLayout.getHeight() + textHeight * 4 / 3;
        canvas.restore();

        // For a free item nothing else is drawn here, and currentY stays right after the
        // description.
        if (isFree) {
            return;
        }
        canvas.save();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.translate(0, currentY);

        paint.setTextSize(24);
        // "¥" at 24px and the price at 48px are measured together, so the pair can be centred as a
        // single unit.
        float yuan = paint.measureText("¥");
        paint.setTextSize(48);
        float num = paint.measureText(goodPrice);

        fm = paint.getFontMetrics();
        // After the translate the price baseline is the old currentY. currentY then moves down by
        // one 48px line height.
        currentY = currentY + fm.bottom - fm.top;
        float dx = (mWidth - yuan - num) / 2f;
        canvas.drawText(goodPrice, yuan + dx, 0, paint);
        paint.setTextSize(24);
        canvas.drawText("¥", dx, 0, paint);
        canvas.restore();
    }

    /**
     * 绘制二维码
     */
    private void drawQrCode(String imgUrl) {
        // The QR code is requested at 200×200. A bundled drawable is used when none comes back or
        // it is already recycled.
        currentY += 48;
        int imgSize = 200;
        Bitmap qr = QrCodeUtils.createQrBitmapWithIcon(imgSize, imgSize,
                36, 36, imgUrl);
        // The fallback drawable keeps the default 200×200 source rectangle.
        int srcWidth = imgSize, srcHeight = imgSize;
        if (qr == null || qr.isRecycled()) {
            qr = BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableIds.ic_create_qr_with_app_icon);
        } else {
            srcWidth = qr.getWidth();
            srcHeight = qr.getHeight();
        }
        Rect src = new Rect(0, 0, srcWidth, srcHeight);
        int qrWidth = 190;
        // Centres a 190px square: left=(756-190)/2=283 and right=473.
        int left = (mWidth - qrWidth) / 2, right = left + qrWidth;
        int top = (int) currentY, bottom = top + qrWidth;
        Rect dst = new Rect(left, top, right, bottom);
        canvas.drawBitmap(qr, src, dst, null);
        currentY += qrWidth;
        recycleBitmap(qr);
    }

    /**
     * 绘制底部文字
     */
    private void drawFooter() {
        currentY += 40;
        //画笔
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        canvas.save();
        canvas.translate(mWidth / 2f, currentY);
        canvas.drawText("长按查看详情", 0, 0, paint);
        canvas.drawText("集市-更专业的二手交易平台", 0, textHeight + 8, paint);
        canvas.restore();
        // Moves past both lines, the 8px gap and a 28px bottom margin, so the cropped poster ends
        // with a margin.
        currentY += (textHeight + 8 + textHeight + 28);
    }

    @Override
    public synchronized void setUserIcon(Bitmap userIcon) {
        // Keeps a bitmap created from userIcon. The previous one is recycled first, and saveToFile
        // draws and recycles the new one.
        recycleBitmap(portraitBitmap);
        portraitBitmap = Bitmap.createBitmap(userIcon, 0, 0, userIcon.getWidth(), userIcon.getHeight());
    }

    @Override
    public synchronized void drawSlotImage(Bitmap bit, int idx) {
        // idx is ignored: only the latest goods image is kept.
        recycleBitmap(goodsBitmap);
        goodsBitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight());
    }

    @Override
    public void releaseBitmap() {
        recycleBitmap(goodsBitmap);
        recycleBitmap(portraitBitmap);
        recycleBitmap(mBitmap);
    }

    @Override
    public boolean saveToFile(String path) {
        Bitmap newBitmap = null;
        boolean isSuccess = false;

        // The goods photo is drawn before the portrait so the circle sits on top of it. A missing
        // portrait returns false only after the photo is already on the canvas.
        if (goodsBitmap == null || goodsBitmap.isRecycled()) {
            Log.d(TAG, "goods is null or recycled");
            return false;
        } else {
            drawGoodsImage(goodsBitmap);
        }

        if (portraitBitmap == null || portraitBitmap.isRecycled()) {
            Log.d(TAG, "portrait is null or recycled");
            return false;
        } else {
            drawPortraitCircle(portraitBitmap);
            recycleBitmap(goodsBitmap);
            recycleBitmap(portraitBitmap);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Crops the poster to the used height when the content ends above 1480.
        if (currentY < 1480) {
            newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, 756, (int) currentY);
            recycleBitmap(mBitmap);
        } else {
            newBitmap = mBitmap;
        }

        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            // PNG is lossless, so the quality argument of 100 has no effect.
            fileOutputStream = new FileOutputStream(file);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Recycles the output whether or not the write worked. In the uncropped case this is
            // mBitmap itself.
            recycleBitmap(newBitmap);
        }

        return isSuccess;
    }
}
