/*
 * Draws the upload overlay in onDraw: a translucent black background, a centered title, a white
 * track with a colored fill for current/total, and a gray separator line. ProgressDialog sets the
 * four package-visible fields, which are read on every draw. All vertical positions are fixed dp
 * offsets added to getTop.
 */
package com.ralsavex.check.base.pictureselect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.util.device.AppUtils;

public class ZZUploadprogress extends View {
    /**
     * Resolved once, from the application context, when the class is first used.
     */
    private static final String uploadingText = AppConfig.getContext().getString(R.string.check_base_image_is_uploading);
    Paint paint = new Paint();
    /**
     * SRC mode makes drawn pixels replace those underneath, alpha included, instead of blending
     * with them.
     */
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    public ZZUploadprogress(Context context) {
        super(context);
    }

    public ZZUploadprogress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZUploadprogress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    float total;
    float current;
    int pageIndex;
    int pageCount;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int r = getRight();

        paint.setColor(0xff000000);
        // Alpha 170 out of 255 is set after setColor, because setColor replaces the alpha.
        paint.setAlpha(getRectAlpha());
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(0, 0, r, getBottom(), paint);

        paint.setColor(0xffffffff);
        paint.setTextSize(getTitleTextSize());

        // The title baseline sits 38dp below getTop, and its x position centers the measured text
        // in the view width.
        canvas.drawText(uploadingText, measureTextCenterX(uploadingText), getTitlePaddingTop(), paint);

        paint.setAlpha(getProgressAlpha());
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        canvas.drawRect(getProgressLeftPaddingOffset(), getProgressTop(), getProgressRightPaddingOffset(), getProgressBottom(), paint);

        paint.setColor(AppConfig.getContext().getResources().getColor(R.color.yellow_red));
        paint.setXfermode(xfermode);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(getProgressLeftPaddingOffset(), getProgressTop(), getCurr(), getProgressBottom(), paint);

        // Clearing the xfermode lets the separator line blend normally.
        paint.setXfermode(null);
        paint.setColor(AppConfig.getContext().getResources().getColor(R.color.gray));

        canvas.drawLine(0, getGrayLineTop(), getRight(), getGrayLineTop(), paint);
    }

    /**
     * Maps current/total onto the track between the paddings and returns 0 while total is 0.
     * Example: a 300px width, 48px padding and left 0 give a track from 48 to 252, so half
     * progress gives (int)(0.5*204 + 48 + 0.5) = 150.
     */
    private int getCurr() {
        int currx = 0;
        if (total != 0) {
            currx = (int) ((current / total) * (getWidth() - getProgressLeftPaddingOffset() * 2) + getLeft() + getProgressLeftPaddingOffset() + 0.5f);
        }
        return currx;
    }

    /**
     * Uses the same formula as getCurr at a full fraction, so the track ends where a complete fill
     * ends: 252 in the example above.
     */
    private int getProgressRightPaddingOffset() {
        return (int) (getWidth() - getProgressLeftPaddingOffset() * 2 + getLeft() + getProgressLeftPaddingOffset() + 0.5f);
    }

    /**
     * The 24dp padding is used for both the left edge and, doubled, for the track width.
     */
    private int getProgressLeftPaddingOffset() {
        return AppUtils.getDimensionProvider().dp2px(24f);
    }

    private int getRectAlpha() {
        return 170;
    }

    private float getGrayLineTop() {
        return getTop() + AppUtils.getDimensionProvider().dp2px(82f);
    }

    private float getProgressBottom() {
        return getProgressTop() + AppUtils.getDimensionProvider().dp2px(2f);
    }

    private float getProgressTop() {
        return getTop() + AppUtils.getDimensionProvider().dp2px(56f);
    }

    private float getTitlePaddingTop() {
        return getTop() + AppUtils.getDimensionProvider().dp2px(38f);
    }

    private int getProgressAlpha() {
        return 178;
    }

    private float getTitleTextSize() {
        return AppUtils.getDimensionProvider().dp2px(14f);
    }

    private float measureTextCenterX(String str) {
        return (getWidth() - paint.measureText(str)) / 2.0f;
    }
}
