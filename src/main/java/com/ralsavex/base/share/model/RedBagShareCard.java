/*
 * Builds a shareable poster image from a detached, inflated layout. The constructor fills the text
 * views with the product name, prices and onlooker line. The caller then supplies bitmaps for the
 * avatar, the goods image and the mini-program code, and each is reshaped or copied into a field
 * and shown in its view. saveToFile lays the layout out at its natural size, snapshots it, writes
 * a PNG and recycles every held bitmap, so all setters must run before it.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.ralsavex.base.AppResources;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.image.ZZImageView;
import com.ralsavex.uilib.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *@Description 红包邀请卡片分享
 */

public class RedBagShareCard extends ShareTask {

    /**
     * Root of the poster; every other view field is looked up inside it once, in initViews.
     */
    private ZZRelativeLayout posterLayout;
    private ZZImageView goodsIconView;
    private ZZTextView productNameText;
    private ZZTextView originalPriceText;
    private ZZTextView offerValueText;
    private ZZTextView nowPriceText;
    private ZZTextView onlookersText;
    private ZZSimpleDraweeView userIconView;
    private ZZSimpleDraweeView miniAppCodeView;
    private ZZLinearLayout offerValueLayout;

    private String productName;
    private String nowPriceDesc;
    private String reducePriceDesc;
    private String oriPriceDesc;
    private String onlookerDesc;

    /**
     * Each setter recycles the bitmap held here before replacing it, and saveToFile recycles all
     * three.
     */
    private Bitmap userIconBitmap;
    private Bitmap goodsBitmap;
    private Bitmap miniAppCodeBitmap;

    /**
     * Kept in its own field because the implicit super() runs the no-argument ShareTask
     * constructor, which leaves ShareTask.context, canvas and imagePositions unset.
     */
    private Context context;

    public RedBagShareCard(Context context, String productName, String nowPriceDesc, String reducePriceDesc, String oriPriceDesc, String onlookerDesc) {
        this.context = context;
        this.productName = productName;
        this.nowPriceDesc = nowPriceDesc;
        this.reducePriceDesc = reducePriceDesc;
        this.oriPriceDesc = oriPriceDesc;
        this.onlookerDesc = onlookerDesc;
        initViews();
    }

    private void initViews(){
        // Inflated with a null parent, so the view is never attached to a window and must be
        // measured and laid out by hand before it can be drawn.
        posterLayout = (ZZRelativeLayout)View.inflate(context, AppResources.LayoutIds.red_bg_share_icon,null);
        userIconView = (ZZSimpleDraweeView)posterLayout.findViewById(AppResources.ViewIds.sv_user_icon);
        goodsIconView = (ZZImageView)posterLayout.findViewById(AppResources.ViewIds.sv_goods_icon);
        miniAppCodeView = (ZZSimpleDraweeView)posterLayout.findViewById(AppResources.ViewIds.sv_miniapp_2code);
        offerValueLayout = (ZZLinearLayout)posterLayout.findViewById(AppResources.ViewIds.ll_offer_value);
        onlookersText = (ZZTextView)posterLayout.findViewById(AppResources.ViewIds.tv_many_lookers);
        originalPriceText = (ZZTextView)posterLayout.findViewById(AppResources.ViewIds.tv_original_price);
        offerValueText = (ZZTextView)posterLayout.findViewById(AppResources.ViewIds.tv_offer_value);
        nowPriceText = (ZZTextView)posterLayout.findViewById(AppResources.ViewIds.tv_now_price_desc);
        productNameText = (ZZTextView)posterLayout.findViewById(AppResources.ViewIds.tv_product_name);
        onlookersText.setText(onlookerDesc);
        // A null or empty reduction hides the whole offer block, so the original price and offer
        // text are only filled when a reduction exists.
        if(TextUtils.isEmpty(reducePriceDesc)){
            offerValueLayout.setVisibility(View.GONE);
        }else{
            offerValueLayout.setVisibility(View.VISIBLE);
            offerValueText.setText(reducePriceDesc);
            originalPriceText.setText(oriPriceDesc);
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Both yen sign forms are stripped, so "￥99" and "¥99" both show as "99"; a null
        // nowPriceDesc throws NullPointerException here.
        String nowPriceDescTmp = nowPriceDesc.replace("￥","").replace("¥","");
        nowPriceText.setText(nowPriceDescTmp);
        productNameText.setText(productName);
    }

    @Override
    public void setUserIcon(Bitmap userIconBitmap) {
        // The old avatar is recycled first; the bitmap passed in is not recycled by this method.
        recycleBitmap(this.userIconBitmap);
        this.userIconBitmap = circleCrop(userIconBitmap);
        userIconView.setImageBitmap(this.userIconBitmap);
    }

    /**
     * Draws an anti-aliased circle whose diameter is the shorter side at the top-left, then draws
     * the whole source squeezed into that square with SRC_IN. The result keeps the source's full
     * size, so a 200x100 source gives a 100-wide circle at the left and a transparent remainder.
     */
    private Bitmap circleCrop(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();

        int size = w > h ? h : w;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF r = new RectF(0,0,size,size);
        // size / 2 is integer division before the cast, so size 101 gives radius 50.
        canvas.drawRoundRect(r, (float) (size / 2), (float) (size / 2), paint);

        // SRC_IN keeps source pixels only where the circle already put alpha, masking the image to
        // the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, null, r, paint);
        return result;
    }


    /**
     * The index argument is ignored; this card has one goods slot. Images smaller than 309x250 dp
     * on both sides are scaled up by one factor until the tighter side fits; others are copied
     * unscaled. At 1 dp = 1 px a 100x100 image has ratio 1, below 309/250, so it scales by 250/100
     * = 2.5 to 250x250.
     */
    @Override
    public void drawSlotImage(Bitmap bitmap, int index) {
        recycleBitmap(goodsBitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        final float maxHeight = AppUtils.getDimensionProvider().dp2px(250.0F);
        final float maxWidth = AppUtils.getDimensionProvider().dp2px(309.0F);
        if(w < maxWidth && h < maxHeight){
            float scaleWidth = 1.0f;
            float scaleHeight = 1.0f;
            // A wider-than-box aspect ratio fits the width; otherwise the height is fitted.
            if ((float) w / h > maxWidth / maxHeight) {
                scaleWidth = scaleHeight = maxWidth / w;
            } else {
                scaleWidth = scaleHeight = maxHeight / h;
            }

            // 图片放得下，不超过合适大小的情况下，放大至合适大小
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // Only the local reference is reassigned; the caller's bitmap is left unrecycled.
            this.goodsBitmap = bitmap  = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }else{
            this.goodsBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        goodsIconView.setImageBitmap(this.goodsBitmap);
    }

    @Override
    public void setMiniAppCode(Bitmap bitmap) {
        // There is no null check, so a null bitmap throws at getWidth; unlike the base version
        // nothing is drawn onto a canvas and the argument is not recycled.
        recycleBitmap(miniAppCodeBitmap);
        this.miniAppCodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        miniAppCodeView.setImageBitmap(this.miniAppCodeBitmap);
    }


    /*
     * 功能：保存生成的图片
     * @param path 保存位置
     * 返回：true--已经保存， false--失败
     * */
    @Override
    public boolean saveToFile(String path) {
        // UNSPECIFIED specs let the layout take its own preferred size; without measure and layout
        // it has zero size and the snapshot would be empty.
        posterLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        posterLayout.layout(0, 0, posterLayout.getMeasuredWidth(), posterLayout.getMeasuredHeight());
        posterLayout.setDrawingCacheEnabled(true);
        posterLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        posterLayout.buildDrawingCache();
        Bitmap bitmap;
        // getDrawingCache may return null; the fallback draws the layout onto a fixed 375x667 dp
        // canvas.
        Bitmap posterCache = posterLayout.getDrawingCache();
        if (posterCache != null) {
            // The cache is copied so the copy survives turning caching off below.
            bitmap = Bitmap.createBitmap(posterCache);
        } else {
            bitmap = Bitmap.createBitmap(AppUtils.getDimensionProvider().dp2px(375.0F),
                    AppUtils.getDimensionProvider().dp2px(667.0F), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            posterLayout.draw(canvas);
        }
        posterLayout.setDrawingCacheEnabled(false);
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // FileOutputStream truncates an existing file, so old contents are overwritten.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs for both outcomes, so after any save the content bitmaps are recycled and the
            // setters must be called again before another save.
            recycleBitmap(goodsBitmap);
            recycleBitmap(userIconBitmap);
            recycleBitmap(miniAppCodeBitmap);
            recycleBitmap(bitmap);
            recycleBitmap(posterCache);
        }
    }
}
