/*
 * Draws a scanner overlay whose scan window comes from the CameraFrame supplied through
 * setCameraManger, fetched anew on every draw. Each draw darkens four strips around the window. It
 * then either paints resultBitmap over the window, or draws four white corner brackets set in from
 * its edges and a still horizontal line across its middle. Nothing is drawn until a CameraFrame
 * with a non-null framing rectangle is available.
 */
package com.ralsavex.uilib.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.dortefen.ralsavex.base.util.log.Logger;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.zxing.camera.CameraFrame;
import com.ralsavex.util.device.AppUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * 该类为二维码扫描框自定义类
 */
public class QRViewFinderView extends ViewfinderView {

    /**
     * Source of the framing rectangle; while it is null, onDraw draws nothing.
     */
    private CameraFrame cameraManager;

    /**
     * 遮罩颜色
     */
    private final int maskColor;
    /**
     * 识别成功后的颜色
     */
    private final int resultColor;
    /**
     * 四个角的笔画宽度
     */
    private static final int cornerStrokeWidth = AppUtils.getDimensionProvider().dp2px(1.0F);
    /**
     * 四个角的线距离扫描区域四边位置
     */
    private static final int cornerInset = AppUtils.getDimensionProvider().dp2px(15.0F);
    /**
     * 四个角的长度
     */
    private static final int cornerLength = AppUtils.getDimensionProvider().dp2px(15.0F);
    /**
     * 扫描区至左右扫描线的间距
     */
    private static final int scanLineInset = AppUtils.getDimensionProvider().dp2px(37.0F);

    private final int frameColor;
    private final int laserColor;
    private final int possibleResultColor;
    /**
     * These reuse the names of ViewfinderView's protected fields and so hide them; this class's
     * onDraw reads only its own paint and resultBitmap.
     */
    protected final Paint paint = new Paint();
    protected Bitmap resultBitmap;
    private int scannerState;
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Eight alpha levels climbing from 0 to 255 and back down to 64, so stepping through them and
     * wrapping gives a smooth rise and fall.
     */
    protected static final int[] pulseAlphas = { 0, 64, 128, 192, 255, 192, 128, 64 };

    /**
     * This constructor is used when the class is built from an XML resource.
     *
     * @param context
     * @param attrs 属性集合
     */
    public QRViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        Resources resources = getResources();
        maskColor = resources.getColor(AppResIds.color.viewfinder_mask);
        resultColor = resources.getColor(AppResIds.color.result_view);
        frameColor = resources.getColor(AppResIds.color.viewfinder_frame);
        laserColor = resources.getColor(AppResIds.color.viewfinder_laser);
        possibleResultColor = resources.getColor(AppResIds.color.possible_result_points);
        // Starts in state 0 with an empty point set sized for five entries.
        scannerState = 0;
        possibleResultPoints = new HashSet<>(5);
    }

    /**
     * Keeps the reference in this class's own field; the parent's setter is not called, so its
     * private field stays unset.
     */
    @Override
    public void setCameraManger(CameraFrame cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(cameraManager==null){
            Logger.log("CameraManager is not null");
            return;
        }
        // Asked for on every draw, so a changed rectangle shows on the next invalidate.
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(0xc8000000);
        //绘制灰色Mask区域;
        canvas.drawRect(0, 0, width, frame.top, paint);//顶部
        // Top and bottom bands span the full width, while the side strips cover only the window's
        // height, so no area is darkened twice; e.g. frame x 100..500, y 300..700 on a 600x1000
        // canvas gives bands y 0..300 and 700..1000, and strips x 0..100 and 500..600 between y
        // 300 and 700.
        canvas.drawRect(0, frame.bottom, width, height, paint);//底部
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);//左边
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);//右边

        // A non-null resultBitmap replaces corners and line; it is placed at the window's top-left
        // and not scaled to fit.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint);//绘制透明扫描区域
            // 绘制四个角
            paint.setColor(0xFFFFFFFF);
            // Each bracket is pulled in by cornerInset from its window corner and offset by half a
            // stroke; e.g. stroke 2, inset 30, length 30 put the top-left vertical arm at x
            // left+31 from top+31 to top+59, and the horizontal arm starts at the same point.
            paint.setStrokeWidth(cornerStrokeWidth);
            // 左上角
            canvas.drawLine(frame.left + cornerInset + cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.left + cornerInset + cornerStrokeWidth/2, frame.top + cornerInset + cornerLength - cornerStrokeWidth / 2, paint);//竖线
            canvas.drawLine(frame.left + cornerInset + cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.left + cornerInset + cornerLength - cornerStrokeWidth / 2, frame.top + cornerInset + cornerStrokeWidth / 2, paint);//横线

            // 右上角
            canvas.drawLine(frame.right - cornerInset - cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.right - cornerInset - cornerStrokeWidth/2, frame.top + cornerLength + cornerInset + -cornerStrokeWidth / 2, paint);//竖线
            // Right-side horizontal arms run leftward from right-cornerInset-half; the vertical
            // arm above it ends at top+cornerLength+cornerInset-half, level with the left one.
            canvas.drawLine(frame.right - cornerInset - cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.right - cornerInset - cornerLength + cornerStrokeWidth / 2, frame.top + cornerInset + cornerStrokeWidth / 2, paint);//横线

            // 左下角
            canvas.drawLine(frame.left + cornerInset + cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2,
                    frame.left + cornerInset + cornerStrokeWidth/2, frame.bottom - cornerLength - cornerInset + cornerStrokeWidth/2, paint);//竖线
            canvas.drawLine(frame.left + cornerInset + cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2,
                    frame.left + cornerLength + cornerInset - cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2, paint);//横线

            // 右下角
            canvas.drawLine(frame.right - cornerInset - cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2,
                    frame.right - cornerInset - cornerLength + cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2, paint);//横线
            // Bottom arms run upward from bottom-cornerInset-half, mirroring the top brackets.
            canvas.drawLine(frame.right - cornerInset - cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2,
                    frame.right - cornerInset - cornerStrokeWidth/2, frame.bottom - cornerInset - cornerLength + cornerStrokeWidth/2, paint);//竖线

            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(cornerStrokeWidth);

            // The line is fixed at the window's vertical middle less half a stroke, and inset by
            // scanLineInset plus half a stroke at each end; e.g. top 300, bottom 700, stroke 2
            // give y 499. It does not move between draws.
            canvas.drawLine(frame.left + scanLineInset + cornerStrokeWidth/2,
                    frame.top + (frame.bottom-frame.top)/2 - cornerStrokeWidth/2,
                    frame.right - scanLineInset - cornerStrokeWidth/2,
                    frame.top + (frame.bottom-frame.top)/2 - cornerStrokeWidth/2, paint);//扫描线

        }
    }
}
