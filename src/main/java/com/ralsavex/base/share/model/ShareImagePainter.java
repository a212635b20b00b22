/*
 * Draws a share card onto a canvas held in ShareTask. The canvas is 1380 tall, and its width
 * depends on gridSize. The constructor sizes the layout, then drawAll paints from top to bottom:
 * background panel, goods images, an optional price line, an avatar next to a title of at most two
 * lines, then a header block from ShareTask, then a border. Each step advances currentY, which
 * later sets the crop height. getBitmap crops the canvas to the drawn area, and saveToFile hands
 * that crop to ShareTask's saveBitmap.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralsavex.base.AppResources;

/**
 * 分享图片绘制
 *
 */
public class ShareImagePainter extends ShareTask {

    //图片宽度
    private int bitmapWidth = 757;
    //当前y值
    private int currentY = 0;
    /**
     * The default is always replaced by the constructor argument.
     */
    private int gridSize = 4;
    //图片边距
    private int padding = 30;
    //回退数
    private int margin = 3;
    //头像大小
    private int avatarSize = 80;
    //头像x y坐标
    private int[] avatarPosition = new int[2];

    private String userName;
    private String goodsDesc;
    private String price;
    private String originalPrice;

    private int backgroundHeight = 0; //背景图片高度
    private int backgroundWidth = 0; //背景图片宽度，默认动态计算

    //价格为0时不绘制价格
    private boolean isFree = false;

    /**
     * isFree must be set before initLayout, because the background height depends on it.
     * drawAvatar, called from drawAll, scales avatarBitmap, a field inherited from ShareTask.
     */
    public ShareImagePainter(Context context, int gridSize, String title, String message, String goodPrice, String oldPrice) {
        super(context, gridSize);
        this.context = context;
        this.gridSize = gridSize;
        userName = title;
        goodsDesc = message;
        price = goodPrice;
        originalPrice = oldPrice;

        if ("0".equalsIgnoreCase(price)) {
            isFree = true;
        }

        initLayout();
        drawAll();
    }

    /**
     * Widths per grid: 1 gives 60+640+50=750, 2 gives 60+3+712=775, 3 or 4 gives 60+3+688=751. Any
     * other gridSize keeps width 757 and the inherited imageSize.
     */
    private void initLayout() {
        //调整bitmap尺寸 有3种尺寸
        if (gridSize == 1) {
            imageSize = 640;
            bitmapWidth = padding * 2 + imageSize + 50;
        } else if (gridSize == 2) {
            imageSize = 356;
            bitmapWidth = padding * 2 + 3 + imageSize * 2;
        } else if (gridSize == 3 || gridSize == 4) {
            imageSize = 344;
            bitmapWidth = padding * 2 + 3 + imageSize * 2;
        }

        // The background panel is 915 tall, or 845 when no price line is drawn. It is as wide as
        // the canvas minus 60.
        shareImageSize = 240;
        //背景图
        backgroundHeight = 915;
        if (isFree) {
            backgroundHeight = backgroundHeight - 70;
        }
        backgroundWidth = bitmapWidth - 60;
        // 1380 is only an upper bound; getBitmap crops to currentY.
        bitmap = Bitmap.createBitmap(bitmapWidth, 1380, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        drawBackground(canvas, context, bitmapWidth, 1380);
    }

    /**
     * margin plus 30 puts the panel at y=33. The goods images start 25 lower, at y=58.
     */
    private void drawAll() {
        currentY += margin; //向下移动

        currentY += 30;

        drawBackgroundImage(canvas);

        //背景中 上方
        currentY += 25;
        drawGoodsImages(canvas);

        //背景中 中部头
        currentY += 36;
        if (!isFree) {
            drawPriceText(canvas);
            currentY += 30;
        }

        //背景中 中部头像
        drawAvatar(canvas);

        //背景中 商品标题
        drawGoodsName(canvas);

        //背景中 中部头
        currentY += 64;

        //二维码
        int HEADER1_SPACE = 25;
        currentY += HEADER1_SPACE;

        //背景中 二维码
        drawContent(canvas);

        //下方留点空
        currentY += 40;

        // The border goes last because its height is the final currentY.
        drawBorder(canvas);

        // 裁剪后单独的使用了头像的bitmap，此时可以回收掉
        recycleAvatar();

    }

    /**
     * 绘制背景图片
     *
     * @param canvas
     */
    private void drawBackgroundImage(Canvas canvas) {
        canvas.save();
        // Starts the panel at x=33, lined up with its top at y=33.
        canvas.translate(margin + 30, currentY);

        Drawable drawable = context.getResources().getDrawable(AppResources.DrawableIds.bg_publish_success_share_img);
        drawable.setBounds(0, 0, backgroundWidth, backgroundHeight);
        drawable.draw(canvas);

        canvas.restore();
    }

    /**
     * 绘制商品图片
     *
     * @param canvas
     */
    private void drawGoodsImages(Canvas canvas) {
        canvas.save();
        canvas.translate(0, currentY);
        // drawImagesByCount returns the height it used, which moves currentY past the images.
        currentY += drawImagesByCount(canvas, bitmapWidth, currentY);
        canvas.restore();
    }

    /**
     * 绘制内容区域
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        canvas.save();
        // Records a top-left point that centres a shareImageSize-wide item horizontally at the
        // current height, for use by ShareTask.
        originPosition[0] = (bitmapWidth / 2 - shareImageSize / 2);
        originPosition[1] = currentY;
        canvas.translate(0, currentY);
        currentY += drawHeader(canvas, bitmapWidth);
        canvas.restore();
    }

    /**
     * 绘制边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        //线的宽度
        paint.setStrokeWidth(5);
        paint.setColor(Color.parseColor("#333333"));
        canvas.drawRect(0, 0, bitmapWidth, currentY, paint);
    }

    /**
     * 绘制标题
     *
     * @param canvas
     */
    private void drawGoodsName(Canvas canvas) {
        //商品名称部分
        int maxWidth = bitmapWidth - padding * 2 - avatarPosition[0] - avatarSize - 20;
        // Text width left of the avatar: for width 751 it is 751-60-54-80-20=537. Line breaks are
        // removed so the text stays on the lines laid out below.
        String text = userName + "：" + goodsDesc;
        text = text.replaceAll("\\n", "");
        int textHeight = 0;
        Paint paint = new Paint();

        //initial text
        paint.setColor(textColor);
        paint.setTextSize(28);
        paint.setAntiAlias(true);

        // Too wide: the first line is the longest prefix that stays under maxWidth. This always
        // breaks before the end, because the whole text is wider than maxWidth.
        if ((int) paint.measureText(text) > maxWidth) {
            int index = 0;
            for (int i = 1; i <= text.length(); i++) {
                if (paint.measureText(text.substring(0, i)) >= maxWidth) {
                    index = i - 1;
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    textHeight = (int) Math.ceil(fm.descent - fm.top);
                    canvas.drawText(text.substring(0, index), avatarPosition[0] + avatarSize + 20, currentY + textHeight, paint);
                    break;
                }
            }

            // The second line holds the rest of the text.
            String text_two = text.substring(index, text.length());

            if (paint.measureText(text_two) > maxWidth) {
                for (int i = 1; i <= text_two.length(); i++) {
                    // Trims the second line so that the text plus "..." fits. Any further text is
                    // dropped.
                    if (paint.measureText(text_two.substring(0, i) + "...") > maxWidth) {
                        Paint.FontMetrics fm_two = paint.getFontMetrics();
                        textHeight += (int) Math.ceil(fm_two.descent - fm_two.top);
                        canvas.drawText(text_two.substring(0, i - 1) + "...", avatarPosition[0] + avatarSize + 20, currentY + textHeight, paint);
                        break;
                    }
                }
            } else {
                Paint.FontMetrics fm_two = paint.getFontMetrics();
                textHeight += (int) Math.ceil(fm_two.descent - fm_two.top);
                canvas.drawText(text_two, avatarPosition[0] + avatarSize + 20, currentY + textHeight, paint);
            }
        } else {
            Paint.FontMetrics fm = paint.getFontMetrics();
            textHeight = (int) Math.ceil(fm.descent - fm.top);
            // A single line is placed near the avatar's vertical middle rather than at its top.
            canvas.drawText(text, avatarPosition[0] + avatarSize + 20, currentY + avatarSize / 2 + 5, paint);
        }
        // Advances by at least the 80px avatar height, so the next block clears the avatar.
        currentY += Math.max(textHeight, avatarSize);
    }

    /**
     * 绘制用户头像
     *
     * @param canvas
     */
    private void drawAvatar(Canvas canvas) {
        // Draws an 80px round avatar at x=54 on the current line. Its position is stored for
        // drawGoodsName and setUserIcon; currentY is advanced by drawGoodsName instead.
        Bitmap avatar = Bitmap.createScaledBitmap(avatarBitmap, avatarSize, avatarSize, false);
        Bitmap circleAvatar = toCircle(avatar);
        //绘制头像位置
        avatarPosition[0] = padding + 24;
        avatarPosition[1] = currentY;
        canvas.drawBitmap(circleAvatar, avatarPosition[0], avatarPosition[1], null);
        recycleBitmap(avatar);
        recycleBitmap(circleAvatar);
    }

    /**
     * 画价格
     *
     * @param canvas
     */
    private void drawPriceText(Canvas canvas) {
        String re = price;

        //画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(30);
        paint.setColor(Color.parseColor("#FF4520"));

        String currency = "¥";

        int rmbSize = (int) paint.measureText(currency);
        Paint.FontMetrics fm = paint.getFontMetrics();


        // The price baseline is one 30px line height below the previous currentY, and currentY
        // stays on that baseline.
        currentY += Math.ceil(fm.descent - fm.top);
        canvas.drawText(currency, 60, currentY, paint);

        re = formatPrice(re);

        paint.setTextSize(40);
        int priceSize = (int) paint.measureText(re);
        canvas.drawText(re, 60 + rmbSize, currentY, paint);

        // An empty or "0" original price is not shown.
        if (TextUtils.isEmpty(originalPrice) || "0".equals(originalPrice)) {
            return;
        }
        String re1 = "¥" + originalPrice;
        re1 = formatPrice(re1);

        paint.setTextSize(30);
        paint.setColor(Color.parseColor("#A9A9A9"));
        // 绘制中划线
        canvas.drawText(re1, 60 + rmbSize + priceSize + 20, currentY, paint);
        // The strike line runs through the middle of the grey text height, 5px past each end.
        canvas.drawLine(60 + rmbSize + priceSize + 20 - 5, currentY - Math.abs(fm.ascent) / 2, 60 + rmbSize + priceSize + 20 + paint.measureText(re1) + 5, currentY - Math.abs(fm.ascent) / 2, paint);

    }


    /**
     * 返回绘制好的图片
     *
     * @return
     */
    public Bitmap getBitmap() {
        // Clamps the crop to the canvas size and returns null when the canvas is missing or
        // recycled. The full canvas is recycled only when both the width and the height differ
        // from the crop.
        Bitmap b;
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmapWidth > bitmap.getWidth()) {
                bitmapWidth = bitmap.getWidth();
            }
            if (currentY > bitmap.getHeight()) {
                currentY = bitmap.getHeight();
            }
            //构建一个新的bitmap
            b = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, currentY);

            // 回收bitmap
            if (bitmap.getWidth() != bitmapWidth && bitmap.getHeight() != currentY) {
                recycleBitmap(bitmap);
            }
        } else {
            b = null;
        }
        return b;
    }

    @Override
    public boolean saveToFile(String path) {
        // getBitmap may return null, which is passed on unchanged.
        return saveBitmap(path, getBitmap());
    }

    @Override
    public void setUserIcon(Bitmap userIcon) {
        // Paints a new round avatar over the stored avatar position without moving currentY, so it
        // covers the one drawAll drew.
        if (userIcon == null) return;
        Bitmap avatar = Bitmap.createScaledBitmap(userIcon, avatarSize, avatarSize, false);
        Bitmap circleAvatar = toCircle(avatar);
        canvas.drawBitmap(circleAvatar, avatarPosition[0], avatarPosition[1], null);
        // 裁剪后单独的使用了头像的bitmap，此时可以回收掉
        recycleBitmap(avatar);
        recycleBitmap(circleAvatar);
    }

    /**
     * Strips trailing zeros only when a dot appears after the first character: "12.50" becomes
     * "12.5", "12.00" becomes "12", while "100" and ".50" are unchanged.
     */
    public String formatPrice(String oldPrice) {
        String re1 = oldPrice;
        if (TextUtils.isEmpty(re1)) {
            return re1;
        }

        if (re1.indexOf(".") > 0) {
            //正则表达
            re1 = re1.replaceAll("0+?$", "");//去掉后面无用的零
            re1 = re1.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }

        return re1;
    }
}
