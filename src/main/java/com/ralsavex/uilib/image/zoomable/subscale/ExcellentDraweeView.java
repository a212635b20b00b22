/*
 * Keeps a single Matrix of user zoom and pan, which the scale and gesture detectors update from
 * onTouchEvent and which onDraw applies to the canvas while zooming is enabled. The current zoom
 * is always read back from the matrix itself. zoomBy clamps it to 1..3, and keepInBounds shifts
 * the result so that no gap opens at an edge. update stores the picture size, so that taps can be
 * mapped into the fitted, zoomed picture rectangle.
 */
package com.ralsavex.uilib.image.zoomable.subscale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;

/**
 * A picture view that zooms (pinch, double tap; 1x to 3x) and pans once the picture size is known
 * (update) and zooming is enabled. Taps on the picture and beside it go to separate listeners.
 */
public class ExcellentDraweeView extends ZZSimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    /**
     * Identity means unzoomed. The scale is always uniform, so MSCALE_X alone is the zoom factor.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused by displayedImageRect on every tap, so its contents are valid only until the next
     * call.
     */
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * While false, zoomBy ignores gestures and onDraw leaves the matrix out.
     */
    private boolean enableDraweeMatrix = true;
    private int imageWidth;
    private int imageHeight;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public ExcellentDraweeView(Context context) {
        this(context, null);
    }

    public ExcellentDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcellentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Comparing with 1.01 rather than 1 tolerates float drift after zooming back out.
                // A zoomed picture returns to 1x; an unzoomed one doubles around the tap point.
                if (getScale() > 1.01f) {
                    matrix.reset();
                    invalidate();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At about 1x a drag leaves the matrix alone, so panning needs a zoom first.
                if (getScale() <= 1.01f) {
                    return false;
                }
                // dx and dy are the previous position minus the current one, so they are positive
                // when the finger moves left or up; translating by their negatives makes the
                // content follow the finger.
                matrix.postTranslate(-dx, -dy);
                keepInBounds();
                invalidate();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * Zooming is on only for a loaded picture; off also resets the zoom.
     */
    public void setEnableDraweeMatrix(boolean enable) {
        enableDraweeMatrix = enable;
        if (!enable) {
            matrix.reset();
            invalidate();
        }
    }

    /**
     * The size of the loaded picture, for finding where it lies in the view.
     */
    public void update(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // A new picture always starts unzoomed.
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!enableDraweeMatrix) {
            return;
        }
        float scale = getScale();
        // Clamps the resulting zoom. At 2.5x a factor of 1.5 would give 3.75, so the target
        // becomes 3 and the matrix is scaled by 3 / 2.5 = 1.2 around the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    private void keepInBounds() {
        // Maps the whole view rectangle through the matrix. Because the scale is at least 1, the
        // mapped rectangle is never smaller than the view, and only its offset needs correcting.
        // Example: in a 100-wide view at 2x with the left edge at 20, dx is -20.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Both edges cannot be inside the view at once when the scale is at least 1, so one branch
        // per axis is enough.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * The picture's place in the view: fitted and centred, then zoomed.
     */
    private RectF displayedImageRect() {
        float w = getWidth();
        float h = getHeight();
        // Before update or layout has given sizes, the whole view stands in for the picture.
        if (imageWidth <= 0 || imageHeight <= 0 || w <= 0 || h <= 0) {
            imageRect.set(0, 0, w, h);
        } else {
            // Fit-centre uses the smaller ratio so the whole picture fits. A 200x100 picture in a
            // 400x400 view gives fit 2, a 400x200 image and the rectangle 0,100,400,300, which is
            // then mapped through the zoom.
            float fit = Math.min(w / imageWidth, h / imageHeight);
            float iw = imageWidth * fit;
            float ih = imageHeight * fit;
            imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        }
        matrix.mapRect(imageRect);
        return imageRect;
    }

    private void onTap(float x, float y) {
        RectF rect = displayedImageRect();
        // A tap inside the picture goes to the photo listener as fractions: x = 200 in a rectangle
        // from 0 to 400 gives 0.5. A tap outside the picture, or any tap when no photo listener is
        // set, falls through to the view listener.
        if (rect.contains(x, y) && rect.width() > 0 && rect.height() > 0) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                return;
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent, such as a pager, is asked not to take the drag for itself, so
        // that panning reaches this view.
        if (getScale() > 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The view's own handling still runs, for its long-press listener.
        super.onTouchEvent(event);
        // Always consumes the event, so that both detectors receive the whole gesture, including
        // later moves and the up event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom matrix from affecting anything drawn after this view
        // on the same canvas.
        int saveCount = canvas.save();
        if (enableDraweeMatrix) {
            canvas.concat(matrix);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
