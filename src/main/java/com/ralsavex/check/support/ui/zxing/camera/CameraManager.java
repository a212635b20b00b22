package com.ralsavex.check.support.ui.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralsavex.check.support.ui.zxing.decoding.CaptureCallback;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for scanning, hands single preview frames to the decoder and maps the
 * page's framing rect (screen pixels) onto the upright preview frame.
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Height in screen pixels of the band scanned by pages that use the full width.
     */
    public static int frameHeight;

    private final CaptureCallback callback;
    private final Point screenResolution;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private Camera camera;
    private Camera.Size previewSize;
    private int displayDegrees;
    private boolean previewing;

    private CameraManager(Context context, CaptureCallback callback) {
        this.callback = callback;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static CameraManager init(Context context, CaptureCallback callback) {
        CameraManager manager = new CameraManager(context, callback);
        frameHeight = manager.screenResolution.x / 2;
        return manager;
    }

    /**
     * Opens the back camera (once) and shows its preview on the holder. A camera that cannot be
     * opened throws RuntimeException (for example without permission); no camera at all throws
     * IOException.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            int cameraId = -1;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = cameraId == -1 ? Camera.open() : Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("no back camera");
            }
            if (cameraId == -1) {
                cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                cameraInfo.orientation = 0;
            }
            configure();
        }
        camera.setPreviewDisplay(holder);
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        previewSize = bestPreviewSize(parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        previewSize = camera.getParameters().getPreviewSize();
        camera.setDisplayOrientation(getRotation());
    }

    /**
     * The supported preview size whose shape is nearest the screen's (in the camera's landscape
     * terms), the larger one on a tie.
     */
    private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return parameters.getPreviewSize();
        }
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.max(1, Math.min(screenResolution.x, screenResolution.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.height == 0) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Takes the display rotation of the page's window, so the preview and decoding turn with it.
     */
    public void bindActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        if (camera != null) {
            camera.setDisplayOrientation(getRotation());
        }
    }

    /**
     * Degrees clockwise that turn a preview frame upright on the screen.
     */
    public int getRotation() {
        return (cameraInfo.orientation - displayDegrees + 360) % 360;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with arg1/arg2 the frame's width
     * and height and obj its NV21 bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = previewSize != null ? previewSize : cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * Runs one auto-focus; message what is sent to the handler a while after it ends.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        String mode = camera.getParameters().getFocusMode();
        if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) && !Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The page's scanning area in screen pixels.
     */
    public Rect getFramingRect() {
        return callback.getFramingRect(new Point(screenResolution));
    }

    /**
     * The scanning area in pixels of a frame already turned upright (width x height).
     */
    public Rect getFramingRectInFrame(int width, int height) {
        Rect frame = getFramingRect();
        if (frame == null || screenResolution.x == 0 || screenResolution.y == 0) {
            return new Rect(0, 0, width, height);
        }
        Rect rect = new Rect(frame.left * width / screenResolution.x, frame.top * height / screenResolution.y,
                frame.right * width / screenResolution.x, frame.bottom * height / screenResolution.y);
        if (!rect.intersect(0, 0, width, height) || rect.isEmpty()) {
            return new Rect(0, 0, width, height);
        }
        return rect;
    }
}
