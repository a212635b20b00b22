/*
 * Renders a publish-success share card into an offscreen bitmap. The constructor sizes the card
 * from the style, creates a 1370-pixel-high canvas with its background, then draws every section
 * top to bottom, each step advancing the shared currentY cursor. Layout only reserves the avatar
 * area; setUserIcon later paints the round avatar at the recorded avatarTop. getBitmap crops the
 * canvas to the final currentY, and saveToFile writes that cropped image.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.ralsavex.base.AppResources;
import com.ralsavex.util.device.AppUtils;

public class PublishSuccessShare extends ShareTask {

    /**
     * Holds the toUid argument; drawn in the main color inside the footer sentence.
     */
    private String nickname;

    /**
     * Holds the uid argument; empty or "0" switches the footer to the wording without a number.
     */
    private String count;

    /**
     * Greeting text built from the userIcon argument, ellipsized to fit cardWidth - 30.
     */
    private String name;

    /**
     * Font size shared by the title and the footer line.
     */
    private int textSize = 32;

    //风格（风格有1，2，3，默认是4）
    private int style = 4;
    //头像的y坐标
    private float avatarTop = 0;
    //头像大小
    private int avatarSize = 148;
    //整个图片的宽度
    private int cardWidth = 757;
    //当前绘制的y坐标
    private int currentY = 0;
    //内容的左右边距
    private int padding = 94;
    //内容图片高度
    private int imageHeight = 0;
    //内容图片宽度
    private int imageWidth = 0;
    //上边填充
    private int topPadding = 3;


    /**
     * Layout must run before drawing because drawAll relies on cardWidth, imageHeight, the canvas
     * and the greeting that initLayout sets.
     */
    public PublishSuccessShare(Context context, int style, String userIcon, String imgData, String toUid, String uid) {
        super(context, style);
        this.nickname = toUid;
        this.context = context;
        this.style = style;
        this.count = uid;
        initLayout(userIcon, imgData);
        drawAll();
    }

    private void initLayout(String userIcon, String imgData) {
        int innerH = 0;
        // Example: style 1 gives cardWidth 2*94+564 = 752 and innerH 564; styles 2 to 4 give
        // 188+3+560 = 751 and 2*280+3 = 563, so imageHeight is 856 or 855.
        if (style == 1) {
            imageSize = 564;
            cardWidth = 2 * padding + 1 * imageSize;
            innerH = 1 * imageSize;
        } else if (style == 2) {
            imageSize = 280;
            cardWidth = 2 * padding + 3 + 2 * imageSize;
            innerH = 2 * imageSize + 3;
        } else if (style == 3 || style == 4) {
            imageSize = 280;
            cardWidth = 2 * padding + 3 + 2 * imageSize;
            innerH = 2 * imageSize + 3;
        }
        shareImageSize = 240;
        imageHeight = innerH + 292;
        // Subtracts the 33-pixel inset on each side, matching the x offset of topPadding+30 used
        // in drawImageBackground.
        imageWidth = cardWidth - 2 * 33;
        name = "Hi~我是" + userIcon;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        float nameWidth = paint.measureText(name);
        // The width is rounded to the nearest pixel before comparing.
        if ((int)(nameWidth + 0.5F) > cardWidth - 30) {
            name = ellipsize(paint, name, cardWidth - 30);
        }
        //基础配色
        textColor = AppUtils.getAppProvider().getColor(AppResources.Colors.colorTextFirst);
        // 创建bitmap
        bitmap = Bitmap.createBitmap(cardWidth, 1370, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        // 绘制背景
        drawBackground(canvas, context, cardWidth, 1370);
    }


    /**
     * The order matters: each section reads and then moves currentY, so reordering shifts every
     * later section.
     */
    private void drawAll() {
        currentY += topPadding;
        currentY += 35;
        drawImageBackground(canvas);
        reserveAvatarSpace(canvas);
        currentY += 30;
        drawTitle(canvas, name, textSize);
        drawFooterText(canvas);
        currentY += 30;
        drawContentBlock(canvas);
        currentY += 94;
        drawSecondBlock(canvas);
        currentY += 30;
        drawBorder(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawImageBackground(Canvas canvas) {
        canvas.save();
        // At this point currentY is 3+35 = 38, so the panel starts at y = 38+74 = 112, halfway
        // down the avatar area.
        canvas.translate(topPadding + 30, (currentY + (avatarSize / 2)));
        Drawable drawable = context.getResources().getDrawable(AppResources.Drawables.bg_publish_success_share_img);
        drawable.setBounds(0, 0, imageWidth, imageHeight);
        drawable.draw(canvas);
        canvas.restore();
    }


    // 截断文字并在末尾加上省略号，使其不超过给定宽度
    private String ellipsize(Paint paint, String name, int width) {
        int truncate = 0;
        int i = 0;

        // Finds the first prefix length whose text plus "..." exceeds the width, then keeps one
        // character fewer.
        for (;i < name.length();++i) {
            if (paint.measureText(name.substring(0, i) + "...") > (float)width) {
                truncate = i - 1;
                break;
            }
        }

        return name.substring(0, truncate) + "...";
    }

    /**
     * 绘制内容块
     */
    private void drawContentBlock(Canvas canvas) {
        canvas.save();
        // Translating lets the helper draw at a local origin; its returned height advances the
        // cursor.
        canvas.translate(0, currentY);
        currentY += drawImagesByCount(canvas, cardWidth, currentY);
        canvas.restore();
    }

    /**
     * 绘制尾部
     */
    private void drawSecondBlock(Canvas canvas) {
        canvas.save();
        /**
         * 位置存储
         */
        originPosition[0] = cardWidth / 2 - shareImageSize / 2;
        originPosition[1] = currentY;

        canvas.translate(0, currentY);

        currentY += drawHeader(canvas, cardWidth);
        canvas.restore();
    }

    /**
     * 画边框
     */
    private void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(AppUtils.getAppProvider().getColor(AppResources.Colors.colorTextFirst));
        // The stroke outlines the card down to the final cursor, the same height getBitmap crops
        // to.
        canvas.drawRect(0, 0, cardWidth, currentY, paint);
    }

    private void drawFooterText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The cursor moves down by the line height before drawing, so currentY becomes the text
        // baseline.
        double textHeight = Math.ceil((double) (fm.descent - fm.top));

        currentY += textHeight;
        float whiteWidth = paint.measureText("我在转转");
        float nameWidth = paint.measureText(nickname);

        String guideWard = "";
        String goodsNumber = "";
        String goodsWard = "";
        // With a count, the sentence gains the number in the main color and a suffix; otherwise
        // those two pieces are empty strings and measure zero.
        if (AppUtils.getToolUtils().isEmpty(count, true) || "0".equals(count)) {
            guideWard = "天了，快来一起转~";
        } else {
            guideWard = "天发布了";
            goodsNumber = count;
            goodsWard = "件宝贝";
        }
        float yellowWidth = paint.measureText(guideWard);
        float blueWidth = paint.measureText(goodsNumber);
        float whiteWidth2 = paint.measureText(goodsWard);


        float width = whiteWidth + nameWidth + yellowWidth + blueWidth + whiteWidth2;
        // The five pieces are centered as one run; each drawText offsets by the widths of the
        // pieces before it.
        float startX = cardWidth / 2 - width / 2f;

        paint.setColor(textColor);
        canvas.drawText("我在转转", startX, currentY, paint);

        paint.setColor(AppUtils.getAppProvider().getColor(AppResources.Colors.colorMain));
        canvas.drawText(nickname, startX + whiteWidth, currentY, paint);

        paint.setColor(textColor);
        canvas.drawText(guideWard, startX + whiteWidth + nameWidth, currentY, paint);

        paint.setColor(AppUtils.getAppProvider().getColor(AppResources.Colors.colorMain));
        canvas.drawText(goodsNumber, startX + whiteWidth + nameWidth + yellowWidth, currentY, paint);

        paint.setColor(textColor);
        canvas.drawText(goodsWard, startX + whiteWidth + nameWidth + yellowWidth + blueWidth, currentY, paint);
    }




    private void drawTitle(Canvas canvas, String title, float fontSize) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setColor(textColor);

        float titleWidth = paint.measureText(title);
        Paint.FontMetrics fm = paint.getFontMetrics();
        double textHeight = Math.ceil((double) (fm.descent - fm.top));
        // Advances the cursor by the rounded-up line height so the baseline sits below the
        // previous content.
        currentY += textHeight;
        canvas.drawText(title, cardWidth / 2 - titleWidth / 2.0F, currentY, paint);
    }

    /**
     * 头部的空间保留
     */
    private void reserveAvatarSpace(Canvas canvas) {
        // Stores the top edge for setUserIcon, which draws after layout is finished.
        this.avatarTop = currentY;
        this.currentY += this.avatarSize;
    }

    @Override
    public void setUserIcon(Bitmap userIcon) {

        if (userIcon == null) {
            return;
        }

        // 得到图片的宽，高
        int bitmap_width = userIcon.getWidth();
        int bitmap_height = userIcon.getHeight();

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(userIcon, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        // 调用matrix进行缩放
        float scale = avatarSize * 1.0f / Math.min(bitmap_width, bitmap_height);
        float circle_radius = avatarSize * 1.0f / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Moves the scaled image so its top-left corner matches the reserved square, centered
        // horizontally at avatarTop.
        matrix.postTranslate(((cardWidth - avatarSize) / 2), avatarTop);
        shader.setLocalMatrix(matrix);

        // 以图形中心为圆心
        canvas.drawCircle(cardWidth * 1.0f / 2, avatarTop + circle_radius, circle_radius, paint);
        // The caller's bitmap is recycled here, so it must not be used after this call.
        recycleBitmap(userIcon);
    }

    public Bitmap getBitmap() {
        // Crops to the height actually drawn, then replaces the large working bitmap with the
        // cropped copy.
        Bitmap publishBitmap = Bitmap.createBitmap(bitmap, 0, 0, this.cardWidth, this.currentY);
        recycleBitmap(this.bitmap);
        bitmap = publishBitmap;
        return bitmap;
    }

    @Override
    public boolean saveToFile(String path) {
        return saveBitmap(path, getBitmap());
    }


}
