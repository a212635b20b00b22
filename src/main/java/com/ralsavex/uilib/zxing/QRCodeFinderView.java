/*
 * Draws a scanner overlay whose square scan window is fixed in the constructor from the screen
 * size, not taken from a camera object. On the first onDraw the area around that window is cut
 * into mask rectangles, which are then cached. Each draw darkens those rectangles. It then either
 * paints the inherited resultBitmap over the window, or draws four corner brackets and a gradient
 * laser line at laserY. The Handler copies laserTargetY into laserY and invalidates, so the line
 * moves only when a message is handled and the view redraws.
 */
package com.ralsavex.uilib.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码取景框类
 */
public class QRCodeFinderView extends ViewfinderView {
    /**
     * 四个角的笔画宽度
     */
    private static final int cornerStrokeWidth = AppUtils.getDimensionProvider().dp2px(2.0F);
    /**
     * 四个角的笔画宽度一半
     */
    private static final int cornerStrokeHalf = cornerStrokeWidth / 2;
    /**
     * 四个角的长度
     */
    private static final int cornerLength = AppUtils.getDimensionProvider().dp2px(15.0F);

    /**
     * 扫描线距扫描区左右两边的间距
     */
    private static final int scanLineInset = AppUtils.getDimensionProvider().dp2px(20.0F);

    /**
     * 背景色
     */
    private int mBackgroundColor = 0xc8000000;
    /**
     * 边框颜色
     */
    private int cornerColor = 0xFFFF5647;

    /**
     * 四个暗色矩形块
     */
    private List<Rect> maskRects; // 四个黑色的矩形区域

    /**
     * Gradient for the laser line, built on the first draw that reaches the line; it keeps the x
     * range framingRect had at that moment.
     */
    private Shader mShader = null;
    /**
     * 激光线
     */
    private int laserY = -1;

    /**
     * Position the next handled message moves the laser to; laserY follows it only when the
     * Handler runs.
     */
    private int laserTargetY = -1;
    /**
     * Bound to the Looper of the thread that built the view; every message, whatever it holds,
     * copies laserTargetY into laserY and requests a redraw.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            laserY = laserTargetY;
            invalidate();
            return true;
        }
    });

    /**
     * Scan window in screen pixels; onDraw uses it directly as canvas coordinates.
     */
    private Rect framingRect;// 中间扫描框区域

    public QRCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The side is 48/75 (0.64) of the screen width and the left edge 135/750 (0.18), leaving
        // 0.18 on the right too, so the square is centred horizontally; e.g. width 750 gives w
        // 480, left 135, right 615.
        int w = (int) (displayMetrics.widthPixels * 48 / 75.0f);
        int startLeft = (int) (displayMetrics.widthPixels * 135 / 750.0f);
        int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
        // Subtracting 20 dp before halving puts the square's centre 10 dp above the screen centre;
        // e.g. height 1334, dp20 40, w 480 give top 407, bottom 887.
        int startTop = (displayMetrics.heightPixels - dp20 - w) / 2;
        int startRight = startLeft + w;
        int startBottom = startTop + w;
        framingRect = new Rect(startLeft, startTop, startRight, startBottom);

    }

    /**
     * Returns the Rect onDraw uses itself, not a copy; changing it moves corners and laser but not
     * the cached masks.
     */
    public Rect getFramingRect() {
        return framingRect;
    }


    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Masks are built once, from the canvas size of the first draw; later size changes keep
        // the old rectangles.
        if (maskRects == null) {
            //初始化Mask
            maskRects = new ArrayList<Rect>();

            // A side strip is skipped when the window touches that canvas edge, where it would be
            // empty; top and bottom strips span the full width, so the corners outside the window
            // are covered only once.
            if (framingRect.left > 0) {
                //左部与中部
                Rect rect = new Rect(0, framingRect.top, framingRect.left, framingRect.bottom);
                maskRects.add(rect);
            }
            if (framingRect.right < width) {
                //中部与右部
                Rect rect = new Rect(framingRect.right, framingRect.top, width, framingRect.bottom);
                maskRects.add(rect);
            }
            //上部
            Rect rect = new Rect(0, 0, width, framingRect.top);
            maskRects.add(rect);
            //下部
            rect = new Rect(0, framingRect.bottom, width, height);
            maskRects.add(rect);
        }
        // Mask alpha 0xc8 leaves the preview visible but darkened.
        paint.setColor(mBackgroundColor);
        //绘制灰色Mask区域;
        for (Rect r : maskRects) {
            canvas.drawRect(r, paint);
        }

        // Once resultBitmap is set, corners and laser are skipped; setAlpha(255) overrides the
        // mask alpha so the bitmap draws opaque.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, framingRect.left, framingRect.top, paint);
        } else {

            // 绘制四个角
            paint.setColor(cornerColor);
            // Each arm sits half a stroke in from the window edge, so the stroke, which is centred
            // on its line, stays inside; e.g. a 4 px stroke at left+2 covers left to left+4.
            paint.setStrokeWidth(cornerStrokeWidth);

            // 左上角
            canvas.drawLine(framingRect.left + cornerStrokeHalf, framingRect.top, framingRect.left + cornerStrokeHalf,
                    framingRect.top + cornerLength, paint);//竖线
            canvas.drawLine(framingRect.left, framingRect.top + cornerStrokeHalf, framingRect.left + cornerLength, framingRect.top + cornerStrokeHalf,
                    paint);//横线

            // 右上角
            canvas.drawLine(framingRect.right - cornerStrokeHalf, framingRect.top, framingRect.right - cornerStrokeHalf,
                    framingRect.top + cornerLength, paint);//竖线
            canvas.drawLine(framingRect.right, framingRect.top + cornerStrokeHalf, framingRect.right - cornerLength, framingRect.top + cornerStrokeHalf,
                    paint);//横线

            // 左下角
            canvas.drawLine(framingRect.left + cornerStrokeHalf, framingRect.bottom, framingRect.left + cornerStrokeHalf,
                    framingRect.bottom - cornerLength, paint);//竖线
            canvas.drawLine(framingRect.left, framingRect.bottom - cornerStrokeHalf, framingRect.left + cornerLength,
                    framingRect.bottom - cornerStrokeHalf, paint);//横线

            // 右下角
            canvas.drawLine(framingRect.right, framingRect.bottom - cornerStrokeHalf, framingRect.right - cornerLength,
                    framingRect.bottom - cornerStrokeHalf, paint);//横线
            canvas.drawLine(framingRect.right - cornerStrokeHalf, framingRect.bottom, framingRect.right - cornerStrokeHalf,
                    framingRect.bottom - cornerLength, paint);//竖线

            // Bounds are inclusive; laserY starts at -1, so with a window top of zero or more no
            // line appears until the Handler moves laserY into range.
            if (laserY < framingRect.top || laserY > framingRect.bottom) {
                // 不在绘制区域内
                return;
            }
            if (mShader == null) {
                // Seven evenly spaced stops take alpha from 0x00 up to 0xCC at the centre and
                // back, so the line fades at both ends; CLAMP holds the end colour beyond that
                // span.
                mShader = new LinearGradient(framingRect.left + scanLineInset, 0, framingRect.right - scanLineInset, 0, new int[] {
                        0x00FF5647, 0x22FF5647, 0x77FF5647, 0xCCFF5647, 0x77FF5647, 0x22FF5647, 0x00FF5647 },
                        null, Shader.TileMode.CLAMP);

            }

            paint.setShader(mShader);

            // 绘制扫描线
            canvas.drawLine(framingRect.left + scanLineInset, laserY, framingRect.right - scanLineInset, laserY,
                    paint);

            // Cleared so the shader does not tint the masks and corners drawn with this same paint
            // on the next frame.
            paint.setShader(null);

        }
    }
}
