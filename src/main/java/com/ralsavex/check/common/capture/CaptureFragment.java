/*
 * Scans a barcode from the live camera preview inside CaptureActivity and returns the text to its
 * caller. onCreateView binds the views and builds a CameraManager, then waits for the preview
 * surface through SurfaceHolder.Callback; only then is the camera opened and a
 * CaptureActivityHandler created, which reports back through the CaptureCallback methods. A decode
 * beeps and vibrates, posts the text as a NumberParams event, sets it as the activity result,
 * passes it to CaptureActivity.resultCallback and closes the activity. surfaceDestroyed tears the
 * camera down, and onDestroy frees the beep player.
 */
package com.ralsavex.check.common.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.common.capture.event.NumberParams;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.zxing.ViewfinderView;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;
import com.ralsavex.check.support.ui.zxing.decoding.CaptureActivityHandler;
import com.ralsavex.check.support.ui.zxing.decoding.CaptureCallback;

import java.io.IOException;
import java.util.Vector;

/**
 * @Description: 扫描二维码Fragment
 */

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener, CaptureCallback {

    private View mView;
    CameraManager cameraManager;
    /**
     * Created in initCamera after the camera opens; it is null before that and after stopCamera,
     * so getHandler can return null.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * True while a preview surface exists, so repeated surfaceCreated calls open the camera only
     * once per surface.
     */
    private boolean hasSurface;
    /**
     * Both decode settings stay null here and are passed unchanged to the handler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ViewfinderView viewfinderView;
    private View backButton;
    private ImageView flashIcon;
    /**
     * Mirrors the torch state shown by flashIcon; stopCamera resets it to false.
     */
    private boolean flashOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.a3, container, false);
        backButton = mView.findViewById(R.id.c1);
        flashIcon = (ImageView) mView.findViewById(R.id.a4q);
        backButton.setOnClickListener(this);
        flashIcon.setOnClickListener(this);
        // CameraManager.init takes this fragment as its callback, and the viewfinder needs the
        // manager before it draws.
        cameraManager = CameraManager.init(AppUtil.getContext(), this);
        viewfinderView = (ViewfinderView) findViewById(R.id.af1);
        viewfinderView.setCameraManger(cameraManager);
        hasSurface = false;
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.a1l)).getHolder();
        if (this.hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera is opened later, from surfaceCreated, because openDriver needs a surface
            // to preview into.
            surfaceHolder.addCallback(this);
            // Camera preview needs this type on old platform versions; newer versions set it
            // automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.decodeFormats = null;
        this.characterSet = null;
        this.playBeep = true;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The beep is turned off when the ringer is silent or vibrate-only, and initBeepSound then
        // creates no player.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }
        initBeepSound();
        this.vibrate = true;

        return mView;
    }

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

    /**
     * 停止扫描预览
     */
    public void stopCamera() {
        // The handler is quit before the driver closes, and it is nulled so initCamera builds a
        // fresh one when the surface returns.
        if (this.captureHandler != null) {
            this.captureHandler.quitSynchronously();
            this.captureHandler = null;
        }
        cameraManager.closeDriver();
        // Resetting the icon and flashOn makes the next tap on the flash icon turn the flash on.
        flashIcon.setImageResource(R.drawable.ub);
        cameraManager.turnOffFlash();
        flashOn = false;
    }

    /**
     * An IOException from openDriver silently abandons the start, while a RuntimeException is
     * treated as a camera permission problem and shows the rationale. Only after a successful open
     * is a handler created, at most one at a time, and the screen kept awake.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.turnOffFlash();
        } catch (IOException e) {
            return;
        } catch (RuntimeException e) {
            PermissionDialogs.showRationale(getActivity(), Manifest.permission.CAMERA);
            return;
        }
        if (this.captureHandler == null) {
            this.captureHandler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet, cameraManager);
        }
        cameraManager.bindActivity(getActivity());
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Surface callbacks can repeat when the view is hidden and shown again; the flag makes
        // each surface open the camera once.
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever its preview surface goes away, and surfaceCreated
        // reopens it when the surface returns.
        this.hasSurface = false;
        stopCamera();
    }

    /**
     * 是否可以扫描
     */
    @Override
    public boolean isScanEnabled() {
        // Fixed at true here; ScanQRCodeFragment instead turns it off while a chosen picture is
        // being decoded.
        return true;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    @Override
    public Rect getFramingRect(Point point) {
        // Returns a full-width band of CameraManager.frameHeight rows, centred vertically. For
        // example, a 1080x1920 point with a frameHeight of 600 gives top = (1920 - 600) / 2 = 660
        // and Rect(0, 660, 1080, 1260).
        int width = point.x;
        int height = CameraManager.frameHeight;
        int top = (point.y - height) / 2;
        return new Rect(0, top, width, height + top);
    }

    @Override
    public Handler getHandler() {
        return this.captureHandler;
    }

    @Override
    public void drawViewfinder() {
        this.viewfinderView.clearResultBitmap();
    }

    /**
     * This method does nothing; on this screen only live-preview results, which arrive in
     * handleDecode, take effect.
     */
    @Override
    public void onDecodeComplete(Result result) {
    }

    @Override
    public void handleDecode(Result result) {
        playBeepAndVibrate();
        // The event is posted even when the fragment is detached. Setting the result, calling the
        // callback and finishing all need an attached activity, hence the isAdded check.
        NumberParams event = new NumberParams();
        event.setNumber(result.getText());
        EventBusHelper.post(event);
        if (isAdded()) {
            Intent intent = new Intent();
            final String url = result.getText();
            intent.putExtra("scan_result_number", url);
            // The result goes back with result code 100200 and the extra scan_result_number, so a
            // caller has to read both exactly.
            getActivity().setResult(100200, intent);
            if (CaptureActivity.resultCallback != null) {
                // The static callback is cleared after one call so that a later scan cannot fire a
                // listener left over from an earlier launch.
                CaptureActivity.resultCallback.onText(url);
                CaptureActivity.resultCallback = null;
            }
            getActivity().finish();
        }
    }

    private boolean playBeep;
    private MediaPlayer beepPlayer;
    /**
     * Rewinds after each playback so the same prepared player can beep again on the next start.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };
    private boolean vibrate;

    /**
     * Creates and prepares the beep player only once and only when beeping is on. The volume keys
     * are routed to the music stream that the beep uses. Any IO or runtime failure leaves
     * beepPlayer null, and playBeepAndVibrate then plays no sound.
     */
    private void initBeepSound() {
        if (this.playBeep && this.beepPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.beepPlayer = new MediaPlayer();
            this.beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.beepPlayer.setOnCompletionListener(this.beepListener);
            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                this.beepPlayer
                        .setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                                file.getLength());
                // The descriptor can be closed as soon as setDataSource returns.
                file.close();
                // Plays the beep at 10% of the stream volume on both channels.
                this.beepPlayer.setVolume(0.1f, 0.1f);
                this.beepPlayer.prepare();
            } catch (IOException | RuntimeException e) {
                this.beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (this.playBeep && this.beepPlayer != null) {
            this.beepPlayer.start();
        }
        // The vibration lasts 200 ms; vibrate is set to true in onCreateView.
        if (this.vibrate) {
            ((Vibrator) getActivity().getSystemService("vibrator")).vibrate(200L);
        }
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        // A tap on backButton finishes the activity. A tap on flashIcon toggles the torch and
        // swaps the icon between its two drawables, with flashOn tracking which one is shown.
        if (id == R.id.c1) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
        } else if (id == R.id.a4q) {
                if (!this.flashOn) {
                    this.flashIcon.setImageResource(R.drawable.uc);
                    cameraManager.turnOnFlash();
                    flashOn = true;
                } else {
                    this.flashIcon.setImageResource(R.drawable.ub);
                    cameraManager.turnOffFlash();
                    flashOn = false;
                }
        }

    }

    @Override
    public void onDestroy() {
        // The native player is released and the field cleared, so no later beep can use a released
        // player.
        if (this.beepPlayer != null) {
            this.beepPlayer.release();
            this.beepPlayer = null;
        }
        super.onDestroy();
    }
}
