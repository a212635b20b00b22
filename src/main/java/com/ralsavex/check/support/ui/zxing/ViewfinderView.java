/*
 * Base overlay for the scanner: on each draw it reads the framing rect from a CameraManager and
 * dims the strips above and below it. It then shows either the result bitmap or four corner marks
 * with a fixed horizontal line across the frame's middle. QRCodeFinderView draws with the
 * protected paint and resultBitmap declared here. setCameraManger must be called before anything
 * is drawn; until then, or while the manager has no framing rect, onDraw paints nothing.
 */
package com.ralsavex.check.support.ui.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;
import com.ralsavex.util.device.AppUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It darkens the area above and below the
 * framing rect and draws the frame corners and a line through the middle of it.
 */
public class ViewfinderView extends View {

    private static final int cornerStrokeWidth = AppUtils.getDimensionProvider().dp2px(1.0F);
    private static final int cornerOffset = AppUtils.getDimensionProvider().dp2px(15.0F);
    private static final int cornerLength = AppUtils.getDimensionProvider().dp2px(15.0F);
    private static final int laserPadding = AppUtils.getDimensionProvider().dp2px(37.0F);

    protected static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private CameraManager cameraManager;

    /**
     * Shared with subclasses; each draw sets colour and stroke before use, so state left by an
     * earlier frame does not carry over.
     */
    protected final Paint paint;
    /**
     * When non-null, onDraw paints it at the frame's top-left in place of the corners and line;
     * clearResultBitmap resets it.
     */
    protected Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int pointColor;
    private int scannerAlphaIndex;
    private Collection<ResultPoint> possibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        scannerAlphaIndex = 0;
        // A set with initial capacity 5; equal points are stored only once.
        possibleResultPoints = new HashSet<>(5);

        paint = new Paint();
    }

    public void setCameraManger(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a manager there is no framing rect to draw around, so the view stays blank.
        if (cameraManager == null) {
            Logger.log("CameraManager is not null");
            return;
        }

        // Read on every draw, so a change to the manager's framing rect shows on the next redraw.
        Rect frame = cameraManager.getFramingRect();
        if (frame == null ) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(0xC8000000);
        // Darken the area above and below the framing rect
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The areas left and right of the frame are not darkened here.
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // Fully transparent, so under the default blend mode the preview stays visible inside
            // the frame.
            paint.setColor(0x00000000);

            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint);

            // Draw corner
            paint.setColor(0xFFFFFFFF);
            // Each corner mark starts cornerOffset plus half a stroke inside the frame and runs
            // cornerLength less half a stroke. With stroke 3, offset 45 and length 45, the
            // top-right pair starts at (right-46, top+46) and ends at (right-46, top+89) and at
            // (right-89, top+46).
            paint.setStrokeWidth(cornerStrokeWidth);
            // top-left
            canvas.drawLine(frame.left + cornerOffset + cornerStrokeWidth / 2, frame.top + cornerOffset + cornerStrokeWidth / 2, frame.left + cornerOffset + cornerStrokeWidth / 2, frame.top + cornerOffset + cornerLength - cornerStrokeWidth / 2, paint);
            canvas.drawLine(frame.left + cornerOffset + cornerStrokeWidth / 2, frame.top + cornerOffset + cornerStrokeWidth / 2, frame.left + cornerOffset + cornerLength - cornerStrokeWidth / 2, frame.top + cornerOffset + cornerStrokeWidth / 2, paint);
            // top-right
            canvas.drawLine(frame.right - cornerOffset - cornerStrokeWidth / 2, frame.top + cornerOffset + cornerStrokeWidth / 2, frame.right - cornerOffset - cornerStrokeWidth / 2, frame.top + cornerLength + cornerOffset + (-cornerStrokeWidth / 2), paint);
            canvas.drawLine(frame.right - cornerOffset - cornerStrokeWidth / 2, frame.top + cornerOffset + cornerStrokeWidth / 2, frame.right - cornerOffset - cornerLength + cornerStrokeWidth / 2, frame.top + cornerOffset + cornerStrokeWidth / 2, paint);
            // bottom-left
            canvas.drawLine(frame.left + cornerOffset + cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerStrokeWidth / 2, frame.left + cornerOffset + cornerStrokeWidth / 2, frame.bottom - cornerLength - cornerOffset + cornerStrokeWidth / 2, paint);
            canvas.drawLine(frame.left + cornerOffset + cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerStrokeWidth / 2, frame.left + cornerLength + cornerOffset - cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerStrokeWidth / 2, paint);
            // bottom-right
            canvas.drawLine(frame.right - cornerOffset - cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerStrokeWidth / 2, frame.right - cornerOffset - cornerLength + cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerStrokeWidth / 2, paint);
            canvas.drawLine(frame.right - cornerOffset - cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerStrokeWidth / 2, frame.right - cornerOffset - cornerStrokeWidth / 2, frame.bottom - cornerOffset - cornerLength + cornerStrokeWidth / 2, paint);

            // Draw a white line through the middle of the frame
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(cornerStrokeWidth);
            // The y value is top plus half the height less half a stroke. For example, top 400,
            // bottom 1000 and stroke 3 give y = 400 + 300 - 1 = 699.
            canvas.drawLine(frame.left + laserPadding + cornerStrokeWidth / 2, frame.top + (frame.bottom - frame.top) / 2 - cornerStrokeWidth / 2, frame.right - laserPadding - cornerStrokeWidth / 2, frame.top + (frame.bottom - frame.top) / 2 - cornerStrokeWidth / 2, paint);
        }
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        // Invalidating makes the next onDraw fall back to the corner marks and line.
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
