/*
 * Drives the android.hardware.Camera API for CameraView. start opens the first camera of the
 * wanted facing, chooses sizes and applies every setting in one parameters push. It then starts
 * the preview, attaching the surface now or, through the ready listener, once the surface exists.
 * Setters store the wanted value and, while the camera is open, write it into the shared
 * Parameters copy at once. captureImage allows one capture at a time. stop releases the camera and
 * clears the per-open state so the next start rebuilds it.
 */
package com.ralsavex.wizcamera;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The camera driver on android.hardware.Camera. start and stop may come from different threads,
 * so the camera is only touched under lock. Open results and errors are posted to the main
 * thread; captured pictures arrive on the camera's own callback thread.
 * <p>
 * facing 0 back, 1 front; flash 0 off, 1 on, 2 auto, 3 torch; focus 0 off, 1 continuous, 2 tap;
 * method 0 takes a still picture (JPEG), 1 grabs the next preview frame (YUV); zoom 1 pinches.
 */
class DefaultCameraImpl extends CameraImpl {

    /**
     * Side of the tap focus square in camera area units; the axes span 2000, so 300 is 15% of
     * each.
     */
    private static final int FOCUS_AREA_SIZE = 300;

    /**
     * Guards camera, parameters and every call into them; touch handlers and camera callbacks take
     * it too, and because Java locks are reentrant setFacing can call stop and start while holding
     * it.
     */
    private final Object lock = new Object();
    /**
     * Posts open results, errors and events to the main thread whichever thread raised them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled in start and read by both rotation calculations; findCameraId uses its own instance
     * so this one keeps the open camera's data.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private int cameraId = -1;
    private Camera camera;
    /**
     * Working copy that the setters edit and setParameters pushes; null while closed, which is how
     * the setters know to only store their value.
     */
    private Camera.Parameters parameters;
    /**
     * Chosen in start and cleared in stop, so both sizes are null while the camera is closed.
     */
    private CameraSize previewSize;
    private CameraSize captureSize;
    private ErrorListener errorListener;

    /**
     * Wanted settings; they survive stop and are applied again on the next start.
     */
    private int facing;
    private int flash;
    private int focus;
    private int method;
    private int zoom;
    private int displayOrientation;
    private int deviceOrientation;
    /**
     * Set from the capture request to its callback so a second request is ignored meanwhile; stop
     * clears it.
     */
    private boolean capturing;

    DefaultCameraImpl(CameraListener listener, CameraPreview preview) {
        super(listener, preview);
        // If the surface becomes ready after start, it is attached here and the preview restarted;
        // while the camera is closed the callback does nothing.
        preview.setReadyListener(new CameraPreview.PreviewReadyListener() {
            @Override
            public void onReady() {
                synchronized (lock) {
                    if (camera != null) {
                        setupPreview();
                        startPreview();
                    }
                }
            }
        });
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(preview.getView().getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Returning false while zoom is off or unsupported lets the detector keep
                        // accumulating scale until an event is handled.
                        return zoom == 1 && zoomBy(detector.getScaleFactor());
                    }
                });
        preview.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the scale detector, and returning true keeps the rest of the
                // gesture coming to this listener.
                scaleDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && focus == 2) {
                    focusAt(event.getX(), event.getY(), v.getWidth(), v.getHeight());
                }
                return true;
            }
        });
    }

    @Override
    void start() {
        synchronized (lock) {
            // Repeat start calls do nothing while a camera is open.
            if (camera != null) {
                return;
            }
            // No camera with the wanted facing gives a "noCamera" event and a failed open.
            cameraId = findCameraId(facing);
            if (cameraId == -1) {
                notifyEvent("noCamera", "facing:" + facing);
                notifyOpened(false);
                return;
            }
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                // Camera.open fails when permission is missing or another app holds the camera.
                camera = null;
                notifyEvent("openCameraFailed", "camera:" + cameraId);
                notifyOpened(false);
                return;
            }
            try {
                // cameraInfo must be filled before applyParameters, because the preview rotation
                // it computes reads the sensor orientation and facing.
                Camera.getCameraInfo(cameraId, cameraInfo);
                parameters = camera.getParameters();
                chooseSizes();
                applyParameters();
                camera.setDisplayOrientation(calculatePreviewRotation());
                // The preview is started even without a surface; the ready listener attaches one
                // and starts it again later.
                if (preview.isReady()) {
                    setupPreview();
                }
                startPreview();
            } catch (RuntimeException e) {
                notifyError(e);
            }
            // Reported as opened even when a setup step above failed, those failures having gone
            // to notifyError.
            notifyOpened(true);
        }
    }

    @Override
    void stop() {
        synchronized (lock) {
            capturing = false;
            if (camera == null) {
                return;
            }
            try {
                // Preview-frame delivery is stopped before the preview itself.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                notifyError(e);
            }
            // The camera is released even when stopping the preview failed.
            camera.release();
            camera = null;
            parameters = null;
            previewSize = null;
            captureSize = null;
        }
        // Unlike the open result, this runs directly on the caller's thread.
        listener.onCameraClosed();
    }

    @Override
    void setFacing(int facing) {
        synchronized (lock) {
            // The same facing is ignored, a new one reopens the camera only while it is open, and
            // otherwise it waits for the next start.
            if (this.facing == facing) {
                return;
            }
            this.facing = facing;
            if (camera != null) {
                stop();
                start();
            }
        }
    }

    @Override
    void setFlash(int flash) {
        synchronized (lock) {
            this.flash = flash;
            if (parameters != null) {
                applyFlash();
                setParameters();
            }
        }
    }

    @Override
    void setFocus(int focus) {
        synchronized (lock) {
            this.focus = focus;
            if (parameters != null) {
                applyFocus();
                setParameters();
            }
        }
    }

    @Override
    void setMethod(int method) {
        // Read at the next captureImage.
        this.method = method;
    }

    @Override
    void setZoom(int zoom) {
        // Read by the pinch handler on every scale event.
        this.zoom = zoom;
    }

    @Override
    void setVideoQuality(int videoQuality) {
    }

    @Override
    void setVideoBitRate(int videoBitRate) {
    }

    @Override
    void setOrientations(int displayOrientation, int deviceOrientation) {
        synchronized (lock) {
            // The preview rotation changes at once; the capture rotation is worked out from these
            // values at each capture.
            this.displayOrientation = displayOrientation;
            this.deviceOrientation = deviceOrientation;
            if (camera != null) {
                try {
                    camera.setDisplayOrientation(calculatePreviewRotation());
                } catch (RuntimeException e) {
                    notifyError(e);
                }
            }
        }
    }

    @Override
    void captureImage() {
        synchronized (lock) {
            if (camera == null || capturing) {
                return;
            }
            capturing = true;
            // Computed when the capture is requested, so a later orientation change does not
            // affect this picture.
            final int rotation = calculateCaptureRotation();
            if (method == 1) {
                // The next preview frame is handed to YuvConvertTask with the capture rotation,
                // and its YuvImage goes to onYuvCaptured.
                camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera cam) {
                        capturing = false;
                        new YuvConvertTask(data, cam, rotation, new YuvConvertTask.YuvImageListener() {
                            @Override
                            public void onYuvImage(YuvImage yuvImage) {
                                listener.onYuvCaptured(yuvImage);
                            }
                        }).run();
                    }
                });
            } else {
                // The rotation is pushed to the camera before takePicture so it applies to this
                // JPEG.
                parameters.setRotation(rotation);
                setParameters();
                // takePicture stops the preview, so the callback restarts it, checking camera
                // under the lock in case stop has already released it.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        capturing = false;
                        listener.onJpegCaptured(data);
                        synchronized (lock) {
                            if (camera != null) {
                                startPreview();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    CameraSize getPreviewSize() {
        // Read without the lock; null while closed.
        return previewSize;
    }

    @Override
    CameraSize getCaptureSize() {
        return captureSize;
    }

    @Override
    CameraProperties getCameraProperties() {
        // Null while the camera is closed.
        synchronized (lock) {
            if (parameters == null) {
                return null;
            }
            return new CameraProperties(parameters.getVerticalViewAngle(), parameters.getHorizontalViewAngle());
        }
    }

    @Override
    boolean shouldUseFrontCamera() {
        // True only when there is no back camera (facing 0) but there is a front one (facing 1).
        return findCameraId(0) == -1 && findCameraId(1) != -1;
    }

    @Override
    void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Facing 0 and 1 are CameraInfo's back and front constants; the lowest matching index wins.
     */
    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The largest picture size, and the largest preview size of the same aspect (any preview
     * size when none matches).
     */
    private void chooseSizes() {
        Camera.Size picture = largest(parameters.getSupportedPictureSizes(), null);
        Camera.Size current = parameters.getPictureSize();
        if (picture == null) {
            picture = current;
        }
        Camera.Size previewFrame = largest(parameters.getSupportedPreviewSizes(), picture);
        if (previewFrame == null) {
            previewFrame = largest(parameters.getSupportedPreviewSizes(), null);
        }
        if (previewFrame == null) {
            previewFrame = parameters.getPreviewSize();
        }
        captureSize = picture == null ? null : new CameraSize(picture.width, picture.height);
        previewSize = previewFrame == null ? null : new CameraSize(previewFrame.width, previewFrame.height);
    }

    private static Camera.Size largest(List<Camera.Size> sizes, Camera.Size sameAspectAs) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Entries with a zero side are skipped before the aspect test.
            if (size.width == 0 || size.height == 0) {
                continue;
            }
            if (sameAspectAs != null && sameAspectAs.height != 0
                    && !AspectRatio.of(sameAspectAs.width, sameAspectAs.height).matches(new CameraSize(size.width, size.height))) {
                continue;
            }
            // The comparison is strict, so among sizes of equal area the first listed wins.
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    private void applyParameters() {
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            // At 90 or 270 degrees the preview view gets the sides swapped, so 1440x1080 becomes
            // 1080x1440.
            boolean swap = calculatePreviewRotation() % 180 != 0;
            preview.setPreviewSize(swap ? previewSize.getHeight() : previewSize.getWidth(),
                    swap ? previewSize.getWidth() : previewSize.getHeight(), parameters.getPreviewFormat());
        }
        if (captureSize != null) {
            parameters.setPictureSize(captureSize.getWidth(), captureSize.getHeight());
        }
        applyFlash();
        applyFocus();
        // Sizes, flash and focus all go to the camera in one push.
        setParameters();
    }

    private void applyFlash() {
        String mode;
        switch (flash) {
            case 1:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case 2:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case 3:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not list is not set, so the parameters keep their previous flash
        // mode.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    private void applyFocus() {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        // Tap focus (2) also prefers continuous focus between taps; focusAt switches to auto only
        // for the duration of a tap. Focus 0, and any mode the camera lacks, falls through to
        // fixed, then infinity, then auto.
        if ((focus == 1 || focus == 2) && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focus == 2 && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    private void setParameters() {
        // Does nothing while closed; a rejected push goes to the error listener.
        if (camera == null || parameters == null) {
            return;
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            notifyError(e);
        }
    }

    private void setupPreview() {
        // Called only under the lock with camera open, from start and the ready listener.
        try {
            camera.setPreviewDisplay(preview.getSurfaceHolder());
        } catch (IOException | RuntimeException e) {
            notifyError(e);
        }
    }

    private void startPreview() {
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            notifyError(e);
        }
    }

    /**
     * Tap to focus: a focus (and metering) area around the touch point, then one auto-focus run,
     * after which the configured focus mode returns.
     */
    private void focusAt(float x, float y, int width, int height) {
        synchronized (lock) {
            if (camera == null || parameters == null || width == 0 || height == 0) {
                return;
            }
            List<String> modes = parameters.getSupportedFocusModes();
            // Tap focus needs auto mode, since it runs one autoFocus cycle.
            if (modes == null || !modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                return;
            }
            // The tap is turned into fractions of the view; a tap at the centre gives the area
            // (-150, -150, 150, 150), and 1000 is the highest area weight.
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(focusArea(x / width, y / height), 1000));
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            try {
                // Any running focus cycle is cancelled before the new areas and mode are pushed.
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        synchronized (lock) {
                            if (camera != null && parameters != null) {
                                // When the cycle ends the configured focus mode is restored,
                                // unless the camera has closed meanwhile.
                                applyFocus();
                                setParameters();
                            }
                        }
                    }
                });
            } catch (RuntimeException e) {
                notifyError(e);
            }
        }
    }

    /**
     * Camera areas run from -1000 to 1000 on both axes.
     */
    private static Rect focusArea(float fractionX, float fractionY) {
        // The centre is clamped first, then each edge, so near a border the area shrinks: a
        // fraction of 0.99 gives centre 980 and x from 830 to 1000.
        int centerX = clamp((int) (fractionX * 2000 - 1000));
        int centerY = clamp((int) (fractionY * 2000 - 1000));
        int half = FOCUS_AREA_SIZE / 2;
        return new Rect(clamp(centerX - half), clamp(centerY - half), clamp(centerX + half), clamp(centerY + half));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    private boolean zoomBy(float scaleFactor) {
        synchronized (lock) {
            if (camera == null || parameters == null || !parameters.isZoomSupported()) {
                return false;
            }
            int max = parameters.getMaxZoom();
            // With max 60 and a scale factor of 1.05 the step is round(3.0) = 3, and a factor of
            // 0.98 gives round(-1.2) = -1; the result is clamped to 0..max.
            int step = Math.round((scaleFactor - 1f) * max);
            int next = Math.max(0, Math.min(max, parameters.getZoom() + step));
            if (next != parameters.getZoom()) {
                parameters.setZoom(next);
                setParameters();
            }
            // True while zoom is supported even when the step rounds to 0, so the detector treats
            // the event as handled.
            return true;
        }
    }

    private int calculatePreviewRotation() {
        // The front image is mirrored, so its rotation is negated: sensor 270 with display 0 gives
        // 90; a back sensor at 90 with display 0 also gives 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + displayOrientation) % 360) % 360;
        }
        return (cameraInfo.orientation - displayOrientation + 360) % 360;
    }

    /**
     * The rotation that turns a captured frame upright, including any device turn that the fixed
     * screen orientation does not follow.
     */
    private int calculateCaptureRotation() {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int rotation = (cameraInfo.orientation + displayOrientation) % 360;
            // Adding 720 keeps the operand of % positive; for a back sensor at 90 with display 0
            // and device 270, 90 + (0 - 270) + 720 = 540, so the result is 180.
            return (rotation - (displayOrientation - deviceOrientation) + 720) % 360;
        }
        int rotation = (cameraInfo.orientation - displayOrientation + 360) % 360;
        return (rotation + (displayOrientation - deviceOrientation) + 720) % 360;
    }

    private void notifyOpened(final boolean success) {
        // Posted even when start runs on the main thread, so the listener runs after start has
        // returned and its lock is released.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCameraOpened(success);
            }
        });
    }

    private void notifyError(final Exception error) {
        // The listener is read once, so a later setErrorListener does not affect a post already
        // queued; with no listener the error is dropped.
        final ErrorListener target = errorListener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onCameraError(error);
            }
        });
    }

    private void notifyEvent(final String event, final String detail) {
        // Carries codes such as "noCamera" and "openCameraFailed" with a detail string; dropped
        // when no listener is set.
        final ErrorListener target = errorListener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onCameraEvent(event, detail);
            }
        });
    }
}
