/*
 * Draws a scanner overlay whose square window is computed from the screen size at construction
 * instead of being read from a camera manager. onDraw dims everything outside the window, then
 * paints either the inherited result bitmap or eight corner strokes and a moving gradient line.
 * start() schedules a Timer task that advances scanY every 20 ms on the timer's thread and posts
 * to mHandler, which copies the value into laserY and invalidates, so onDraw only reads laserY.
 * stop() hides the line by resetting both positions to -1, and release() ends the timer.
 */
package com.ralsavex.check.support.ui.zxing;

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
import java.util.Timer;
import java.util.TimerTask;

public class QRCodeFinderView extends ViewfinderView {

    private int mBackgroundColor = 0xC8000000;

    private static final int cornerStrokeWidth = AppUtils.getDimensionProvider().dp2px(2.0F);
    private static final int halfStrokeWidth = cornerStrokeWidth/2;
    private static final int cornerLength = AppUtils.getDimensionProvider().dp2px(15.0F);
    private static final int laserPadding = AppUtils.getDimensionProvider().dp2px(20.0F);
    private int cornerColor = 0xFF422E7F;


    //扫描框四周的遮罩区域
    private List<Rect> maskRects;
    //扫描线性渐变
    private Shader mShader = null;


    //扫描线
    private int laserY = -1;
    /**
     * -1 means no sweep is running; the timer thread writes this, and it reaches laserY only
     * through mHandler.
     */
    private int scanY = -1;

    private Timer mTimer;
    private TimerTask scanTask;

    private Rect framingRect;

    public QRCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The window is 64% of screen width and starts at 18%, so it is centred horizontally;
        // vertically it is centred in the height less 20dp. For example, 1080x1920 with 20dp = 60
        // px gives size 691, left 194 and top (1920 - 60 - 691) / 2 = 584.
        int size = (int) (displayMetrics.widthPixels * 48f / 75f);
        int left = (int) (displayMetrics.widthPixels * 135f / 750f);
        int top = (displayMetrics.heightPixels - AppUtils.getDimensionProvider().dp2px(20.0F)-size)/2;
        framingRect = new Rect(left, top, left + size, top + size);
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public void start(){
        if(mTimer == null){
            mTimer = new Timer();
        }
        // Cancels any earlier task before a new one is scheduled; otherwise two tasks would
        // advance scanY at once.
        stop();

        scanTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.removeMessages(0);

                // Restarts at the top when unset or once past the bottom; otherwise steps
                // height/100 px. A 691 px window moves 6 px per tick, about 116 ticks or 2.3 s per
                // sweep.
                if (scanY == -1 || scanY < framingRect.top ||
                        scanY >= framingRect.bottom) {
                    scanY = framingRect.top;
                } else {
                    scanY+=framingRect.height()/100;
                }
                mHandler.sendEmptyMessage(0);
            }
        };

        mTimer.schedule(scanTask, 0, 20);
    }

    /**
     * Cancels only the task and keeps the Timer for the next start(). Removing queued messages
     * stops a late update from restoring laserY after the reset.
     */
    public void stop(){
        if (scanTask != null) {
            scanTask.cancel();
        }
        mHandler.removeMessages(0);
        laserY = -1;
        scanY = -1;
    }

    /**
     * A cancelled Timer cannot schedule again, so mTimer is nulled for start() to create a fresh
     * one.
     */
    public void release(){
        if(scanTask!=null){
            scanTask.cancel();
            scanTask = null;
        }

        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            laserY = scanY;
            QRCodeFinderView.this.invalidate();
            return true;
        }
    });

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Masks are built once from the first canvas size and reused, so a later size change does
        // not rebuild them. Side strips cover only the window's height and are skipped when the
        // window touches that edge, while top and bottom strips span the full width.
        if(maskRects==null){
            maskRects = new ArrayList<>();
            if(framingRect.left > 0){
                Rect leftRect = new Rect(0, framingRect.top, framingRect.left, framingRect.bottom);
                maskRects.add(leftRect);
            }

            if(framingRect.right < width){
                Rect rightRect = new Rect(framingRect.right, framingRect.top, width, framingRect.bottom);
                maskRects.add(rightRect);
            }

            Rect topRect = new Rect(0, 0, width, framingRect.top);
            maskRects.add(topRect);

            Rect bottomRect = new Rect(0, framingRect.bottom, width, height);
            maskRects.add(bottomRect);
        }

        paint.setColor(mBackgroundColor);

        for(Rect rect : maskRects){
            canvas.drawRect(rect, paint);
        }

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, framingRect.left, framingRect.top, paint);
        } else {
            paint.setColor(cornerColor);
            paint.setStrokeWidth(cornerStrokeWidth);

            // Vertical strokes are shifted halfStrokeWidth in x and horizontal ones in y, so each
            // centred stroke lies inside the window edge.
            canvas.drawLine(framingRect.left + halfStrokeWidth, framingRect.top,
                    framingRect.left + halfStrokeWidth, framingRect.top + cornerLength, paint);

            canvas.drawLine(framingRect.left, framingRect.top + halfStrokeWidth,
                    framingRect.left + cornerLength, framingRect.top + halfStrokeWidth, paint);

            canvas.drawLine(framingRect.right - halfStrokeWidth, framingRect.top,
                    framingRect.right - halfStrokeWidth, framingRect.top + cornerLength, paint);

            canvas.drawLine(framingRect.right, framingRect.top + halfStrokeWidth,
                    framingRect.right - cornerLength, framingRect.top + halfStrokeWidth, paint);

            canvas.drawLine(framingRect.left + halfStrokeWidth, framingRect.bottom,
                    framingRect.left + halfStrokeWidth, framingRect.bottom - cornerLength, paint);

            canvas.drawLine(framingRect.left, framingRect.bottom - halfStrokeWidth,
                    framingRect.left + cornerLength, framingRect.bottom - halfStrokeWidth, paint);

            canvas.drawLine(framingRect.right, framingRect.bottom - halfStrokeWidth,
                    framingRect.right - cornerLength, framingRect.bottom - halfStrokeWidth, paint);

            canvas.drawLine(framingRect.right - halfStrokeWidth, framingRect.bottom,
                    framingRect.right - halfStrokeWidth, framingRect.bottom - cornerLength, paint);

            if (laserY >= framingRect.top
                    && laserY <= framingRect.bottom) {
                // Built once because the window's x range never changes; seven colours with null
                // positions are spread evenly, fading from transparent at both ends to 0xCC alpha
                // in the middle.
                if (mShader == null) {
                    mShader = new LinearGradient(framingRect.left + laserPadding, 0, framingRect.right - laserPadding, 0, new
                            int[]{0x00422E7F,
                            0x22422E7F,
                            0x77422E7F,
                            0xCC422E7F,
                            0x77422E7F,
                            0x22422E7F,
                            0x00422E7F
                    }, null, Shader.TileMode.CLAMP);
                }
                paint.setShader(mShader);

                canvas.drawLine(framingRect.left + laserPadding, laserY, framingRect.right - laserPadding, laserY, paint);
                // Cleared so the mask and corner draws on the next frame use plain colour.
                paint.setShader(null);
            }
        }
    }
}
