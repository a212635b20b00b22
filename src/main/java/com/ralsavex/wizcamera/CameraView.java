/*
 * Hosts a camera preview inside a FrameLayout and hands captured images, after optional
 * reorientation and cropping, to the caller's listener. init reads XML attributes, builds a
 * SurfaceCameraPreview and a DefaultCameraImpl wired to the inner dispatcher, and then pushes each
 * setting into the camera object. One shared background thread runs camera start and facing
 * changes. start and stop are called directly or from lifecycle resume and pause, with the running
 * flag guarding both, and rotation changes from the orientation tracker go to both the camera
 * object and the preview.
 */
package com.ralsavex.wizcamera;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.hardware.display.DisplayManagerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsavex.check.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraView extends FrameLayout implements LifecycleObserver {

    private static Handler sBackgroundHandler;

    static {
        // One worker thread, started when the class loads, is shared by every CameraView instance;
        // nothing here ever quits it.
        HandlerThread cameraViewWorker = new HandlerThread("CameraViewWorker");
        cameraViewWorker.setDaemon(true);
        cameraViewWorker.start();
        sBackgroundHandler = new Handler(cameraViewWorker.getLooper());
    }

    /**
     * 1 is handled as the front camera. init forces it when the camera object asks for it, and it
     * makes onJpegCaptured re-encode every capture.
     */
    @Facing
    private int facing;
    private int zoom;
    /**
     * 3 means tap to focus: the camera object is given 2 instead, and a touch ending on the focus
     * marker layout calls focusAt.
     */
    @Focus
    private int focus;
    private int mMethod;
    @Flash
    private int flash;
    private int permissions;
    private int videoQuality;


    private int videoBitRate;
    /**
     * adjustViewBounds lets onMeasure derive a WRAP_CONTENT side from the preview size. mCrop
     * crops every capture to this view's own aspect ratio.
     */
    private boolean adjustViewBounds, mCrop;
    /**
     * Used when compressing YUV frames and by the cropping encoder. The reorientation step in
     * onJpegCaptured uses 100 regardless of this value.
     */
    private int mJpegQuality = 100;
    /**
     * Set by start and cleared by stop, so a repeated start or stop does nothing.
     */
    private boolean running;

    /**
     * Held in a field so that stop can remove a start that is still waiting on the background
     * handler.
     */
    private final Runnable mStartCamera = new Runnable() {
        @Override
        public void run() {
            cameraImpl.start();
        }
    };

    private CameraImpl cameraImpl;
    private CameraPreview previewImpl;
    private CallbackDispatcher callbackDispatcher;
    private OrientationTracker orientationListener;
    private Lifecycle lifecycle;

    /**
     * Sits between the camera object and the caller's listener. For each event it first calls
     * super, then post-processes captures and forwards the result.
     */
    private class CallbackDispatcher extends CameraListener {

        private CameraListener mListener;

        @Override
        public void onCameraOpened(boolean success) {
            super.onCameraOpened(success);
            getListener().onCameraOpened(success);
        }

        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
            getListener().onCameraClosed();
        }

        @Override
        public void onJpegCaptured(byte[] jpeg) {
            super.onJpegCaptured(jpeg);
            int orientation = ExifRotationUtils.readOrientation(jpeg);
            // 非正向或前置摄像头时按方向重新编码
            if (orientation != ExifInterface.ORIENTATION_NORMAL || facing == 1) {
                // The oriented bitmap is compressed again at quality 100. If decoding throws
                // IOException, the original bytes go on unchanged.
                try {
                    Bitmap oriented = ExifRotationUtils.decodeOriented(jpeg,
                        facing == 1);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    oriented.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    jpeg = byteArrayOutputStream.toByteArray();
                } catch (IOException e) {

                }
            }
            // Crops to this view's current size, so a 1080x1920 view gives a 9:16 crop. If the
            // view has no size yet, both sides are 0 and AspectRatio.of throws
            // ArithmeticException.
            if (mCrop) {
                AspectRatio ratio = AspectRatio.of(getWidth(), getHeight());
                CroppedJpegEncoder croppedEncoder = new CroppedJpegEncoder(jpeg, ratio, mJpegQuality);
                jpeg = croppedEncoder.encode();
            }
            getListener().onJpegCaptured(jpeg);
        }

        /**
         * Every YUV frame reaches the listener as JPEG through onJpegCaptured, either cropped or
         * compressed whole at mJpegQuality. No reorientation is applied on this path.
         */
        @Override
        public void onYuvCaptured(YuvImage yuv) {
            super.onYuvCaptured(yuv);
            byte[] jpeg;
            if (mCrop) {
                AspectRatio ratio = AspectRatio.of(getWidth(), getHeight());
                CroppedJpegEncoder croppedEncoder = new CroppedJpegEncoder(yuv, ratio, mJpegQuality);
                jpeg = croppedEncoder.encode();
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                yuv.compressToJpeg(new Rect(0, 0, yuv.getWidth(), yuv.getHeight()), mJpegQuality, stream);
                jpeg = stream.toByteArray();
            }
            getListener().onJpegCaptured(jpeg);
        }

        public void setCameraListener(@Nullable CameraListener listener) {
            mListener = listener;
        }

        /**
         * Never returns null. When no listener is set, it returns a new anonymous CameraListener
         * with no overrides, so callers need no null check.
         */
        @NonNull
        public CameraListener getListener() {
            if (mListener == null) {
                return new CameraListener() {
                };
            }
            return mListener;
        }
    }

    public CameraView(@NonNull Context context) {
        super(context, null);
        init(context, null);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Without attributes, every setting stays 0 or false, except mJpegQuality at 100, until its
        // setter is called.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraView,
                    0, 0);
            try {
                facing = a.getInteger(R.styleable.CameraView_ckFacing, 0);
                flash = a.getInteger(R.styleable.CameraView_ckFlash, 0);
                // When attributes are present, focus defaults to 1 rather than 0.
                focus = a.getInteger(R.styleable.CameraView_ckFocus, 1);
                mMethod = a.getInteger(R.styleable.CameraView_ckMethod, 0);
                zoom = a.getInteger(R.styleable.CameraView_ckZoom, 0);
                permissions = a.getInteger(R.styleable.CameraView_ckPermissions, 0);
                videoQuality = a.getInteger(R.styleable.CameraView_ckVideoQuality, 0);
                mJpegQuality = a.getInteger(R.styleable.CameraView_ckJpegQuality, 100);
                mCrop = a.getBoolean(R.styleable.CameraView_ckCropOutput, false);
                videoBitRate = a.getInteger(R.styleable.CameraView_ckVideoBitRate, 0);
                adjustViewBounds = a.getBoolean(R.styleable.CameraView_android_adjustViewBounds, false);
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                a.recycle();
            }
        }
        // Order matters: DefaultCameraImpl takes both the dispatcher and the preview, and the
        // setters below need cameraImpl to exist.
        callbackDispatcher = new CallbackDispatcher();
        previewImpl = new SurfaceCameraPreview(context, this);
        cameraImpl = new DefaultCameraImpl(callbackDispatcher, previewImpl);
        running = false;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Facing is forced to 1 when the device reports this system feature and the default
        // display rotation is 0.
        boolean chromeOsWithoutBackCamera = context.getPackageManager().hasSystemFeature(
                "org.chromium.arc.device_management")
                && windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0;

        if (cameraImpl.shouldUseFrontCamera() || chromeOsWithoutBackCamera) {
            facing = 1;
        }

        // Pushes each value into cameraImpl, attribute values included. setFacing does this on the
        // background thread; the other setters do it on the calling thread.
        setFacing(facing);
        setFlash(flash);
        setFocus(focus);
        setMethod(mMethod);
        setZoom(zoom);
        setPermissions(permissions);
        setVideoQuality(videoQuality);
        setVideoBitRate(videoBitRate);


        // In edit mode the orientation tracker and touch layer are never created, so
        // onAttachedToWindow and onDetachedFromWindow check the same flag before using
        // orientationListener.
        if (!isInEditMode()) {
            orientationListener = new OrientationTracker(context) {
                @Override
                public void onRotationChanged(int displayOutputRotation, int deviceOutputRotation) {
                    cameraImpl.setOrientations(displayOutputRotation, deviceOutputRotation);
                    previewImpl.setDisplayOrientation(displayOutputRotation);
                }
            };
            final FocusMarkerLayout focusMarkerLayout = new FocusMarkerLayout(getContext());
            addView(focusMarkerLayout);
            // Every touch is passed to the preview view and consumed. Only ACTION_UP in
            // tap-to-focus mode also places the focus marker.
            focusMarkerLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && CameraView.this.focus == 3) {
                        focusMarkerLayout.focusAt(event.getX(), event.getY());
                    }
                    previewImpl.getView().dispatchTouchEvent(event);
                    return true;
                }
            });
        }
        // Until onResume or onPause supplies a lifecycle, setEnabled does not start or stop the
        // camera.
        lifecycle = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The display is looked up only while the view is attached; otherwise the tracker gets
            // null.
            orientationListener.attachDisplay(
                    ViewCompat.isAttachedToWindow(this)
                            ? DisplayManagerCompat
                            .getInstance(getContext().getApplicationContext())
                            .getDisplay(Display.DEFAULT_DISPLAY)
                            : null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            orientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    /**
     * With adjustViewBounds, a WRAP_CONTENT side is scaled from the preview size to match the
     * other side. For example, a 1440-pixel height spec with a 1280x720 preview gives scale 2.0
     * and width 2560. Width is checked before height. With no preview size, or with neither side
     * wrapping, normal measuring applies.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adjustViewBounds) {
            CameraSize previewSize = getPreviewSize();
            if (previewSize == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
                float scale = (float) MeasureSpec.getSize(heightMeasureSpec) / previewSize.getHeight();
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(
                                (int) (previewSize.getWidth() * scale),
                                MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                float scale = (float) MeasureSpec.getSize(widthMeasureSpec) / previewSize.getWidth();
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int) (previewSize.getHeight() * scale),
                                MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Reacts only once a lifecycle has been recorded and is at least RESUMED. Otherwise it
        // only changes the enabled flag.
        if (lifecycle != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (enabled) {
                start();
            } else {
                stop();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        // Stores the owner's lifecycle so that setEnabled can later check the resumed state.
        lifecycle = owner.getLifecycle();
        start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
        stop();
    }

    /**
     * Starts only when not running and enabled. The camera starts 100 ms later on the background
     * thread, and stop can cancel it before then.
     */
    public void start() {
        if (!running && isEnabled()) {
            running = true;

            sBackgroundHandler.postDelayed(mStartCamera, 100L);
        }
    }

    /**
     * Removes any pending delayed start before stopping. Unlike start, cameraImpl.stop runs on the
     * calling thread.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        sBackgroundHandler.removeCallbacks(mStartCamera);
        cameraImpl.stop();
    }

    @Nullable
    public CameraProperties getCameraProperties() {
        return cameraImpl.getCameraProperties();
    }

    public int getFacing() {
        return facing;
    }

    /**
     * The field changes at once, but the camera switch is posted without delay, so it runs before
     * any start still waiting out its 100 ms.
     */
    public void setFacing(@Facing final int facing) {
        this.facing = facing;
        sBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraImpl.setFacing(facing);
            }
        });
    }

    public void setFlash(@Flash int flash) {
        this.flash = flash;
        cameraImpl.setFlash(flash);
    }

    @Flash
    public int getFlash() {
        return flash;
    }

    public void setFocus(@Focus int focus) {
        this.focus = focus;
        // 点击对焦模式下相机使用自动对焦
        if (this.focus == 3) {
            cameraImpl.setFocus(2);
        } else {
            cameraImpl.setFocus(this.focus);
        }
    }

    public void setMethod(int method) {
        this.mMethod = method;
        cameraImpl.setMethod(this.mMethod);
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        cameraImpl.setZoom(this.zoom);
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
        cameraImpl.setVideoQuality(this.videoQuality);
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
        cameraImpl.setVideoBitRate(this.videoBitRate);
    }

    /**
     * Read when a capture arrives, so a change applies to the next capture.
     */
    public void setJpegQuality(int jpegQuality) {
        this.mJpegQuality = jpegQuality;
    }

    public void setCropOutput(boolean cropOutput) {
        this.mCrop = cropOutput;
    }

    public void setCameraListener(com.ralsavex.wizcamera.CameraListener listener) {
        callbackDispatcher.setCameraListener(listener);
    }

    /**
     * Any exception from the camera object is logged and swallowed; the listener is not called.
     */
    public void captureImage() {
        try {
            cameraImpl.captureImage();
        } catch (Exception e) {
            Log.e("cameraView", "captureImage", e);
        }
    }

    /**
     * May return null, in which case onMeasure falls back to normal measuring.
     */
    public CameraSize getPreviewSize() {
        return cameraImpl != null ? cameraImpl.getPreviewSize()
                : null;
    }

    public CameraSize getCaptureSize() {
        return cameraImpl != null ? cameraImpl.getCaptureSize()
                : null;
    }

    public void setErrorListener(ErrorListener error) {
        cameraImpl.setErrorListener(error);
    }

}
