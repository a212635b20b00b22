/*
 * Draws the base scanner overlay over a camera preview, taking the scan window from a CameraFrame
 * set through setCameraManger on every draw. Each draw darkens only the bands above and below the
 * window. It then either paints resultBitmap at the window's top-left, or draws four white corner
 * brackets inset from the window edges plus a still line across its middle. The protected paint,
 * resultBitmap and pulseAlphas are open to subclasses: QRCodeFinderView draws with this paint and
 * resultBitmap, while QRViewFinderView declares its own fields of the same names.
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
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dortefen.ralsavex.base.util.log.Logger;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.zxing.camera.CameraFrame;
import com.ralsavex.util.device.AppUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it.
 *
 */
public class ViewfinderView extends View {

    /**
     * Private here; a subclass that overrides setCameraManger without calling super leaves this
     * null, and this onDraw then draws nothing.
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
     * Reused for every shape; each step sets the colour it needs, and the stroke width set for
     * lines persists into the next draw.
     */
    protected final Paint paint = new Paint();
    /**
     * When non-null it is drawn over the window in place of corners and line; nothing in this
     * class assigns it, so the value comes from a subclass or from code in this package.
     */
    protected Bitmap resultBitmap;
    private int scannerState;
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Eight alpha levels rising from 0 to 255 and falling back to 64, so cycling through them by
     * index wraps smoothly.
     */
    protected static final int[] pulseAlphas = { 0, 64, 128, 192, 255, 192, 128, 64 };

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        Resources resources = getResources();
        maskColor = resources.getColor(AppResIds.color.viewfinder_mask);
        resultColor = resources.getColor(AppResIds.color.result_view);
        frameColor = resources.getColor(AppResIds.color.viewfinder_frame);
        laserColor = resources.getColor(AppResIds.color.viewfinder_laser);
        possibleResultColor = resources.getColor(AppResIds.color.possible_result_points);
        scannerState = 0;
        // Starts in state 0 with an empty point set sized for five entries.
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    /**
     * Must be called before the view can draw; until then every onDraw only logs and returns.
     */
    public void setCameraManger(CameraFrame cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(cameraManager==null){
            Logger.log("CameraManager is not null");
            return;
        }
        // Fetched each draw; a null rectangle leaves the whole frame blank, mask included.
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
        // Only the bands above and below the window are darkened here, each spanning the full
        // canvas width; the strips to the left and right of the window keep the preview's own
        // brightness.
        canvas.drawRect(0, frame.bottom, width, height, paint);//底部

        // A non-null resultBitmap replaces corners and line and is drawn unscaled at the window's
        // top-left.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint);//绘制透明扫描区域
            // 绘制四个角
            paint.setColor(0xFFFFFFFF);
            // Each bracket sits cornerInset in from its window corner, shifted half a stroke; e.g.
            // stroke 2, inset 30, length 30 put the top-left vertical arm at x left+31 from y
            // top+31 to top+59.
            paint.setStrokeWidth(cornerStrokeWidth);
            // 左上角
            canvas.drawLine(frame.left + cornerInset + cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.left + cornerInset + cornerStrokeWidth/2, frame.top + cornerInset + cornerLength - cornerStrokeWidth / 2, paint);//竖线
            canvas.drawLine(frame.left + cornerInset + cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.left + cornerInset + cornerLength - cornerStrokeWidth / 2, frame.top + cornerInset + cornerStrokeWidth / 2, paint);//横线

            // 右上角
            canvas.drawLine(frame.right - cornerInset - cornerStrokeWidth/2, frame.top + cornerInset + cornerStrokeWidth / 2,
                    frame.right - cornerInset - cornerStrokeWidth/2, frame.top + cornerLength + cornerInset + -cornerStrokeWidth / 2, paint);//竖线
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
            // Bottom arms run upward and right arms run leftward from the inset corner point,
            // mirroring the top-left bracket.
            canvas.drawLine(frame.right - cornerInset - cornerStrokeWidth/2, frame.bottom - cornerInset - cornerStrokeWidth/2,
                    frame.right - cornerInset - cornerStrokeWidth/2, frame.bottom - cornerInset - cornerLength + cornerStrokeWidth/2, paint);//竖线

            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(cornerStrokeWidth);

            // The line stays at the window's vertical middle less half a stroke, inset by
            // scanLineInset plus half a stroke at each end; e.g. top 300, bottom 700, stroke 2
            // give y 499.
            canvas.drawLine(frame.left + scanLineInset + cornerStrokeWidth/2,
                    frame.top + (frame.bottom-frame.top)/2 - cornerStrokeWidth/2,
                    frame.right - scanLineInset - cornerStrokeWidth/2,
                    frame.top + (frame.bottom-frame.top)/2 - cornerStrokeWidth/2, paint);//扫描线

        }
    }
}
