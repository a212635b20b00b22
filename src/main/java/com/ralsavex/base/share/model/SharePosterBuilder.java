/*
 * Renders a fixed-layout share poster onto a white 750x2000 canvas, drawing top to bottom with
 * currentY as a running vertical cursor. The constructor draws the title, the description, the
 * price block, the long-press hint and optionally the mention text, and records goodsTopY and
 * priceY for images that arrive later. The goods image, avatar and mini-program code come in
 * through the ShareTask setters and are only painted when saveToFile runs. saveToFile then crops
 * the canvas to the cursor height and writes it as a PNG, so the setters must be called before
 * saveToFile.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.lego.utils.DeviceInfoUtils;
import com.ralsavex.base.AppResources;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share poster builder
 */
public final class SharePosterBuilder extends ShareTask {
    private final String TAG = getClass().getSimpleName();

    /**
     * The height is only an upper bound: saveToFile crops the output to currentY when the layout
     * ends above 2000 px.
     */
    private final int mWidth = 750;
    private final int mHeight = 2000;
    private final Bitmap mBitmap;
    private final Canvas canvas;
    private Bitmap goodsBitmap;
    private Bitmap portraitBitmap;
    private Bitmap codeBitmap;
    private TextPaint textPaint;
    /**
     * A vertical cursor shared by every draw step; each step reads where the previous one stopped,
     * and drawTitle resets it to absolute values.
     */
    private int currentY = 0;
    /**
     * The top of the 692 px goods area, set by drawTitle and read later by drawGoodsImage.
     */
    private int goodsTopY = 0;
    /**
     * The top of the 221 px mini-program code, set at the end of drawPrice.
     */
    private int priceY = 0;
    private boolean hidePrice = false;

    /**
     * 构造函数
     */
    public SharePosterBuilder(Context context, String titleName, String priceName, String descName,
                              String originPriceName, String finalPrice, String originPrice, boolean
                                      hidePost) {
        this.context = context;
        // 构建缓存画布
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        canvas = new Canvas(mBitmap);
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);// 填充颜色
        // The draw filter turns on anti-aliasing and bitmap filtering for every later draw,
        // including drawBitmap calls that pass a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG));

        // 文字基本信息
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);

        // 标题
        textPaint.setTextSize(24f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // An empty or null label becomes a single space, so the concatenation and measuring in
        // drawPrice never work on null.
        if (TextUtils.isEmpty(priceName)) {
            priceName = " ";
        }

        // A price of "" or "0" hides the red price line; drawPrice then appends originPriceName to
        // the label instead.
        if (TextUtils.isEmpty(finalPrice) || "0".equalsIgnoreCase(finalPrice)) {
            hidePrice = true;
        }

        // 依次绘制各区域
        drawTitle(titleName, descName);
        drawPrice(priceName, finalPrice, originPrice, originPriceName);
        drawLongPressHint();

        if (!hidePost) {
            drawMentionText();
        }
    }

    /**
     * 绘制提到了我文字
     */
    private void drawMentionText() {
        // Leaves a 207 px gap; the text baseline sits 10 px above the cursor and the cursor is not
        // advanced afterwards, so the crop ends just below this text.
        currentY += 207;
        textPaint.setTextSize(100);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzDarkGrayColorForText));
        String temp = "提到了我";
        canvas.save();
        canvas.translate(0, currentY);
        canvas.drawText(temp, 3f, -10f, textPaint);
        canvas.restore();
    }

    /**
     * 绘制商品图片
     *
     * @param bitmap 商品图片
     */
    private void drawGoodsImage(Bitmap bitmap) {
        int normalY = goodsTopY;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 约束比率
        float constraints = (float) mWidth / 692;
        int srcX = 0;
        int srcY = 0;
        int srcright = bitmapWidth;
        int srcbottom = bitmapHeight;
        Rect src;
        Rect dst;

        // 说明原始比率宽，图片是横向
        if (constraints < (float) bitmapWidth / bitmapHeight) {
            int newWidth = (int) (bitmapHeight * constraints);
            srcX = (bitmapWidth - newWidth) / 2;
            srcright = bitmapWidth - srcX;
        } else { // 说明原始比率高，图片是纵向
            int newHeight = (int) (bitmapWidth / constraints);
            srcY = (bitmapHeight - newHeight) / 2;
            srcbottom = bitmapHeight - srcY;
        }

        src = new Rect(srcX, srcY, srcright, srcbottom);
        // Full canvas width, 692 px tall from goodsTopY, which is 174 after drawTitle, so the area
        // is 174..866.
        dst = new Rect(0, normalY, mWidth, normalY + 692);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    /**
     * 绘制头像
     *
     * @param portraitBitmap 头像
     */
    private void drawPortraitAvatar(Bitmap portraitBitmap) {
        int iWidth = portraitBitmap.getWidth();
        int iHeight = portraitBitmap.getHeight();
        Rect src = new Rect(0, 0, iWidth, iHeight);

        // The avatar is scaled to an 84x84 square at the top left, inside the 131 px margin used
        // by the title.
        Rect dst = new Rect(28, 29, 112, 113);
        canvas.drawBitmap(portraitBitmap, src, dst, null);
    }

    /**
     * 绘制标题
     *
     * @param titleName 标题内容
     * @param descName  描述内容
     */
    private void drawTitle(String titleName, String descName) {
        // 标题
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzDeepBlue));
        textPaint.setTextSize(32f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);
        currentY = 25;
        int marginLeft = 131;
        int drawLeft = marginLeft;
        // 标题
        if (!DeviceInfoUtils.isEmpty(titleName)) {
            // Titles over 9 characters keep 8 plus "..."; a 9-character title is drawn whole.
            if (titleName.length() > 9) {
                titleName = titleName.substring(0, 8) + "...";
            }
            float len = textPaint.measureText(titleName);
            canvas.save();
            canvas.translate(marginLeft, currentY);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifting the baseline down by -fm.top puts the top of the glyphs at currentY.
            canvas.drawText(titleName, 0f, -fm.top, textPaint);
            canvas.restore();
            //画担保标签
            Bitmap imgPromise = BitmapFactory.decodeResource(AppUtils.getAppProvider().getApplicationContext().getResources(),
                    AppResources.DrawableIds.good_promise_icon);
            Rect rectPromiseSrc = new Rect(0, 0, imgPromise.getWidth(), imgPromise.getHeight());
            // The guarantee badge starts 9 px right of the measured title and is scaled into a
            // 214x33 box at y 32..65.
            int promiseLeft = (int) (len + marginLeft + 9);
            Rect rectPromiseDst = new Rect(promiseLeft, 32, promiseLeft + 214, 65);
            canvas.drawBitmap(imgPromise, rectPromiseSrc, rectPromiseDst, null);
            recycleBitmap(imgPromise);
            //描述的左侧格式
            drawLeft = marginLeft;
            //标题到描述
            currentY = 80;
        } else { //标题到描述
            // With no title, the description starts higher and 92 px further left (x 39), widening
            // its line from 580 to 672 px.
            currentY = 64;
            drawLeft = drawLeft - 92;
        }

        // 描述
        textPaint.setTypeface(Typeface.DEFAULT);
        // The metrics are read while the size is still 32, before 30 is set, so line advances use
        // the 32 px metrics.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        fm.leading = 0;
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzBlackColorForText));
        textPaint.setTextSize(30f);
        if (!DeviceInfoUtils.isEmpty(descName)) {
            // The right margin is 39 px: 750-131-39 = 580 with a title.
            int maxWidth = mWidth - drawLeft - 39;
            char[] arrDesc = descName.toCharArray();
            int len = arrDesc.length;
            StringBuilder sb = new StringBuilder();
            int lineCounts = 0;
            // A character is appended while the buffer is narrower than maxWidth. The first
            // character that arrives once the buffer is at least that wide triggers a break: the
            // first line drops the buffer's last character and carries it, plus the current one,
            // into the next line. The second break draws the buffer minus two characters plus
            // "...", then stops, so there are at most two lines.
            for (int i = 0; i < len; i++) {
                float a = textPaint.measureText(sb.toString());
                if (maxWidth > a) { //在最大可描述框范围
                    sb.append(arrDesc[i]);
                } else { //超出最大可描述范围,最多两行
                    lineCounts++;
                    if (lineCounts == 2) { //处理第二行的
                        canvas.save();
                        canvas.translate(drawLeft, currentY);
                        canvas.drawText((sb.substring(0, sb.length() - 2)) + "...", 0f, -fm.top,
                                textPaint);
                        canvas.restore();
                        currentY += (fm.descent - fm.ascent);
                        break;
                    } else {//处理第一行的
                        canvas.save();
                        canvas.translate(drawLeft, currentY);
                        canvas.drawText((sb.substring(0, sb.length() - 1)), 0f, -fm.top,
                                textPaint);
                        canvas.restore();
                        currentY += (fm.descent - fm.ascent);
                        sb = sb.delete(0, sb.length() - 1);
                        sb.append(arrDesc[i]);
                    }
                }
                // Reached only when no second break happened: the remaining buffer is drawn as the
                // last line.
                if (i == len - 1) { //最后一行
                    canvas.save();
                    canvas.translate(drawLeft, currentY);
                    canvas.drawText(sb.toString(), 0f, -fm.top, textPaint);
                    canvas.restore();
                    currentY += (fm.bottom - fm.top);
                }
            }
        }
        //描述到商品图
        currentY = 174;
        goodsTopY = currentY;
        // Skips past the goods area, leaving the cursor at 866.
        currentY += 692;
    }

    /**
     * 绘制价格区域
     *
     * @param priceName       label
     * @param finalPrice      现价
     * @param originPrice     原价
     * @param originPriceName label
     */
    private void drawPrice(String priceName, String finalPrice, String originPrice, String
            originPriceName) {
        currentY += 20;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(30f);
        // Measured at 30 px bold and reused as the line metrics for the 44 px price and 23 px
        // original price as well.
        Paint.FontMetrics fmSell = textPaint.getFontMetrics();
        if (hidePrice) {
            // With the price hidden, both labels are joined and fitted to 650 px: the loop finds
            // the first prefix length i that is at least 650 px wide, then keeps i-1 characters
            // plus "...".
            priceName = priceName + " " + originPriceName;
            if (textPaint.measureText(priceName) > 650) {
                int len = priceName.length();
                for (int i = 0; i < len; i++) {
                    float needMeasureLen = textPaint.measureText(priceName.substring(0, i));
                    if (!(needMeasureLen < 650)) {
                        priceName = (priceName.substring(0, i - 1)) + "...";
                        break;
                    }
                }
            }
        } else {
            // With the price shown, labels over 16 characters keep 15 plus "...".
            if (priceName.length() > 16) {
                priceName = priceName.substring(0, 15) + "...";
            }
        }
        canvas.save();
        // x 375 is the canvas centre, and the paint is centre-aligned.
        canvas.translate(375, currentY);
        canvas.drawText(priceName, 0, -fmSell.top, textPaint);
        canvas.restore();
        currentY += (fmSell.bottom - fmSell.top + 19);

        if (!hidePrice) {
            canvas.save();
            textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzRedColorForZZ));
            canvas.translate(375, currentY);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(44f);
            int specWidthSell = (int) textPaint.measureText(finalPrice);
            canvas.drawText(finalPrice, 0, 0 - fmSell.top, textPaint);
            canvas.restore();
            canvas.save();
            // The currency label is left-aligned 17 px left of the centred price's left edge; a
            // price 100 px wide gives x = (750-100)/2-17 = 308.
            canvas.translate(((mWidth - specWidthSell) / 2 - 17), currentY);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(20f);
            canvas.drawText(AppUtils.getAppProvider().getString(AppResources.StringIds.money_rmb), 0, 0 - fmSell.top, textPaint);
            currentY += (fmSell.bottom - fmSell.top);
            canvas.restore();
        }

        // The original-price line is skipped for empty, "0" or "0.0".
        if (!(DeviceInfoUtils.isEmpty(originPrice) || "0".equals(originPrice) || "0.0".equals
                (originPrice))) {
            double dbOriginPriceNum = parseDouble(originPrice);
            // Whole values drop their decimals ("199.0" shows as "199"); fractional ones keep the
            // input string ("199.5"). Unparseable input parses to 0 and shows "0".
            String strPriceNumTemp = String.valueOf((int) dbOriginPriceNum);
            if (dbOriginPriceNum - (int) dbOriginPriceNum != 0) {
                strPriceNumTemp = originPrice;
            }

            textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzLightGrayColorForText));
            textPaint.setTextAlign(Paint.Align.CENTER);
            // setFlags replaces every flag, anti-aliasing included, with strike-through only;
            // drawLongPressHint resets the flags afterwards.
            textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textPaint.setTextSize(23f);
            canvas.save();
            canvas.translate(375, currentY);
            canvas.drawText("原价" + strPriceNumTemp, 0, 0 - fmSell.top, textPaint);
            canvas.restore();
            currentY += (int) (fmSell.bottom - fmSell.top);
            currentY += 10;
        }
        currentY += 10;
        // The code image is drawn from here in saveToFile.
        priceY = currentY;
    }

    /**
     * parse double
     */
    private static double parseDouble(String str) {
        return parseDoubleSafe(str, 0);
    }

    /**
     * 采用safe方式进行数据类型转换
     *
     * @param str          待数据类型转换的字符串
     * @param defaultValue 解析失败后的默认值
     * @return 返回转换后的数据类型
     */
    private static double parseDoubleSafe(String str, double defaultValue) {
        // Returns defaultValue for null, empty, or any string Double.parseDouble rejects, after
        // printing the exception.
        double value = defaultValue;
        try {
            if (str != null && str.length() != 0) {
                value = Double.parseDouble(str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 设置二维码小程序码
     */
    @Override
    public void setMiniAppCode(Bitmap bitmap) {
        // The bitmap is only stored here; it is drawn at priceY during saveToFile.
        recycleBitmap(codeBitmap);
        codeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 绘制小程序码
     */
    private void drawCodeImage(Bitmap bitmap) {
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        Rect src = new Rect(0, 0, iWidth, iHeight);
        int codeWidth = 221;
        // Centres the 221 px code: left = (750-221)/2 = 264, spanning priceY..priceY+221.
        int codeLeft = (mWidth - codeWidth) / 2;
        Rect dst = new Rect(codeLeft, priceY, codeLeft + codeWidth, priceY + codeWidth);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    /**
     * 绘制长按识别提示文本区域
     */
    private void drawLongPressHint() {
        // 231 = the 221 px code image plus a 10 px gap, so the hint sits below the code drawn
        // later.
        currentY += 231;
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Read before the 26 px size is set, so the metrics reflect whatever size the price block
        // last used (23, 44 or 30).
        Paint.FontMetrics fmStatus = textPaint.getFontMetrics();
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzLightGrayColorForText));
        textPaint.setTextSize(26f);
        String tempStatus = "长按屏幕识别小程序码查看详情";
        float heightStatus = fmStatus.bottom - fmStatus.top;
        canvas.save();
        canvas.translate(375, currentY);
        canvas.drawText(tempStatus, 0, 0 - fmStatus.top, textPaint);
        canvas.restore();
        // The float sum is truncated to int by the compound assignment.
        currentY += (heightStatus + 30);
    }

    @Override
    public synchronized void setUserIcon(Bitmap iconBitmap) {
        recycleBitmap(portraitBitmap);
        portraitBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap
                .getHeight());
    }

    @Override
    public synchronized void drawSlotImage(Bitmap iconBitmap, int index) {
        recycleBitmap(goodsBitmap);
        goodsBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap
                .getHeight());
    }

    @Override
    public void releaseBitmap() {
        recycleBitmap(goodsBitmap);
        recycleBitmap(portraitBitmap);
        recycleBitmap(codeBitmap);
        recycleBitmap(mBitmap);
    }

    @Override
    public boolean saveToFile(String newFileName) {
        FileOutputStream fos = null;
        boolean file_flag = false;
        // The goods image is required; without it the method returns before drawing anything.
        if (goodsBitmap == null || goodsBitmap.isRecycled()) {
            Log.d(TAG, "goods is null or recycled");
            return false;
        }

        drawGoodsImage(goodsBitmap);
        // The avatar is optional, but one that was set and then recycled fails the save.
        if (portraitBitmap != null) {
            if (portraitBitmap.isRecycled()) {
                Log.d(TAG, "portrait or recycled");
                return false;
            } else {
                drawPortraitAvatar(portraitBitmap);// record avatar bitmap
            }
        }
        // The code image is required; this return happens after the goods and avatar are already
        // painted.
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            drawCodeImage(codeBitmap);
        } else {
            return false;
        }
        // The sources are recycled once painted, so a second saveToFile returns false at the goods
        // check.
        recycleBitmap(goodsBitmap);
        recycleBitmap(portraitBitmap);
        recycleBitmap(codeBitmap);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        Bitmap bitmap = null;

        // The output is cropped to the cursor height; with currentY 1600 the file is 750x1600 and
        // the full canvas is recycled.
        if (currentY < mHeight) {
            bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mWidth, currentY);
            recycleBitmap(mBitmap);
        } else {
            bitmap = mBitmap;
        }
        try {
            File file = new File(newFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless; the quality value of 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            file_flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream again on the exception path; closing an already closed
            // FileOutputStream has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The output bitmap is recycled on every path, including when it is mBitmap itself.
            recycleBitmap(bitmap);
        }
        return file_flag;
    }
}
