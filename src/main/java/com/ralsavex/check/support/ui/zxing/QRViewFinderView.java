/*
 * Draws the same overlay as ViewfinderView but dims all four sides around the frame instead of
 * only above and below. It keeps its own camera manager, paint and result bitmap, hiding the
 * parent's fields of the same names, so only values set through this class affect its drawing.
 * Drawing needs setCameraManger to have been called and the manager to report a framing rect;
 * otherwise onDraw returns without painting. Candidate points from the decoder arrive through
 * addPossibleResultPoint and are kept in a set.
 */
package com.ralsavex.check.support.ui.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;
import com.ralsavex.util.device.AppUtils;

import java.util.Collection;
import java.util.HashSet;

public class QRViewFinderView extends ViewfinderView {

    private static final int cornerStrokeWidth = AppUtils.getDimensionProvider().dp2px(1.0F);
    private static final int cornerOffset = AppUtils.getDimensionProvider().dp2px(15.0F);
    private static final int cornerLength = AppUtils.getDimensionProvider().dp2px(15.0F);
    private static final int laserPadding = AppUtils.getDimensionProvider().dp2px(37.0F);

    protected static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private CameraManager cameraManager;

    protected final Paint paint = new Paint();
    protected Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int pointColor;
    private int scannerAlphaIndex;
    private Collection<ResultPoint> possibleResultPoints;

    public QRViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        // The super constructor has already read the same colours into the parent's private
        // fields; these copies belong to this class.
        maskColor = resources.getColor(com.ralsavex.check.support.R.color.viewfinder_mask);
        resultColor = resources.getColor(com.ralsavex.check.support.R.color.result_view);
        frameColor = resources.getColor(com.ralsavex.check.support.R.color.viewfinder_frame);
        laserColor = resources.getColor(com.ralsavex.check.support.R.color.viewfinder_laser);
        pointColor = resources.getColor(com.ralsavex.check.support.R.color.possible_result_points);
        scannerAlphaIndex = 0;
        possibleResultPoints = new HashSet<>(5);
    }

    @Override
    public void setCameraManger(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            Logger.log("CameraManager is not null");
            return;
        }

        // Without a framing rect nothing is drawn at all, including the mask.
        Rect frame = cameraManager.getFramingRect();
        if (frame == null ) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(0xC8000000);
        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        // Side strips cover only the frame's height, because the top and bottom strips already
        // span the full width, so no area is darkened twice.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // Fully transparent, so under the default blend mode the rectangle leaves the preview
            // inside the frame unchanged.
            paint.setColor(0x00000000);

            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint);

            // Draw corner
            paint.setColor(0xFFFFFFFF);
            // Corners sit cornerOffset inside the frame, and each stroke starts half a stroke
            // further in so its centred width stays within that offset. With stroke 3, offset 45
            // and length 45, the top-left pair runs from (left+46, top+46) to (left+46, top+89)
            // and to (left+89, top+46).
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
            // The line sits at the vertical midpoint less half a stroke and is inset by
            // laserPadding from each side. For example, top 400, bottom 1000 and stroke 3 give y =
            // 400 + 300 - 1 = 699.
            canvas.drawLine(frame.left + laserPadding + cornerStrokeWidth / 2, frame.top + (frame.bottom - frame.top) / 2 - cornerStrokeWidth / 2, frame.right - laserPadding - cornerStrokeWidth / 2, frame.top + (frame.bottom - frame.top) / 2 - cornerStrokeWidth / 2, paint);
        }
    }

    @Override
    public void clearResultBitmap() {
        // Clears this class's resultBitmap, the one onDraw checks, and requests a redraw so the
        // corners and line return.
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void addPossibleResultPoint(ResultPoint point) {
        // Set semantics mean a point equal to one already held is not added again.
        possibleResultPoints.add(point);
    }
}
