/*
 * Runs a QR scan screen that decodes either the live camera preview or one picture chosen from the
 * album, and hands the text back by event once the screen closes. onCreateView requests the camera
 * permission; init reads the launch options, lays out the views and prepares the CameraManager.
 * The camera opens when the preview surface is ready, creating a CaptureActivityHandler that
 * reports back through CaptureCallback. A live decode arrives in handleDecode and a picture decode
 * in onDecodeComplete; both store the result and finish the activity. onDestroy then releases the
 * player and finder view and posts a ScanResultEvent carrying the last text, the token and the
 * source.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.base.permission.PermissionManager;
import com.ralsavex.base.permission.PermissionValue;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.common.capture.event.ScanResultEvent;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.page.JumpingEntrancePublicActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.zxing.QRCodeFinderView;
import com.ralsavex.check.support.ui.zxing.ViewfinderView;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;
import com.ralsavex.check.support.ui.zxing.decoding.CaptureActivityHandler;
import com.ralsavex.check.support.ui.zxing.decoding.CaptureCallback;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.RouteIntentProvider;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reachable through the router as page type qrCodeReader. Router launches go through createIntent,
 * while direct callers use start; both host this fragment in JumpingEntrancePublicActivity.
 */
@Route(action = "jump", pageType = "qrCodeReader", tradeLine = "core")
@RouteParam
public class ScanQRCodeFragment extends CheckSupportBaseFragment implements SurfaceHolder.Callback, View.OnClickListener, CaptureCallback, RouteIntentProvider {

    private View mView;
    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    private boolean hasSurface;
    private QRCodeFinderView finderView;
    /**
     * True while a chosen picture is being decoded; isScanEnabled returns its negation and
     * resumeScanning clears it.
     */
    private boolean pictureMode = false;

    //相册处理回来的图片*************
    private String picturePath = null;
    /**
     * Set only on the plain-bundle launch path, and added to the ScanResultEvent only when it is
     * non-null.
     */
    private String authToken;
    /**
     * Annotated for the router's from parameter, and also read from the int extra from when no
     * route bus is present. It is reported as from in tracking and in the result event.
     */
    @RouteParam(name = "from")
    private int mFrom;
    /**
     * The album button is hidden only for the exact string 0; null or any other value shows it.
     */
    private String albumVisibleFlag;
    private String qrTitle;
    private String qrDescription;
    @RouteParam(name = "timeoutTip")
    private String timeoutTip;
    /**
     * Holds the last decoded result for onDestroy to report; it stays null if the screen closes
     * without a decode.
     */
    private Result lastResult;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jh, container, false);
        // When checkAndRequest returns true, init runs at once and the camera waits for
        // surfaceCreated. On a later grant, onGranted runs init and then opens the camera directly
        // on the surface, setting hasSurface so that surfaceCreated does not open it a second
        // time.
        if (PermissionManager.getInstance().checkAndRequest(getActivity(), new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                init();
                if (finderView != null) {
                    finderView.start();
                }

                if (!hasSurface) {
                    hasSurface = true;
                    SurfaceHolder surfaceHolder = ((SurfaceView) mView.findViewById(R.id.mr)).getHolder();
                    initCamera(surfaceHolder);
                }
            }

            @Override
            public void onCancel() {

            }
        }, true, new PermissionValue(Manifest.permission.CAMERA, true))) {
            init();
        }

        // The page-view event is tracked whether or not the permission has been granted yet.
        LegoUtil.trackWithParams("qrcodeRecogizePage", "qrcodeRecogizePv", "from", String.valueOf(mFrom));
        return mView;
    }

    private void init() {
        // This guard matters because init can also run from the permission callback.
        if (mView == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The plain bundle keys are read only when Router.fromBundle finds no route bus; with
            // a route bus present, these fields keep the values they already hold.
            RouteBus routeBus = Router.fromBundle(getArguments());
            if (routeBus == null) {
                authToken = bundle.getString("token");
                mFrom = bundle.getInt("from");
                albumVisibleFlag = bundle.getString("KEY_FOR_PHOTO_ALBUM_VISIBLE");
                qrTitle = bundle.getString("KEY_FOR_QRCODE_TITLE");
                qrDescription = bundle.getString("KEY_FOR_QRCODEDES");
                timeoutTip = bundle.getString("KEY_FOR_TIMEOUT_TIP");
            }
        }
        finderView = (QRCodeFinderView) mView.findViewById(R.id.ms);
        flashIcon = (ImageView) mView.findViewById(R.id.mq);
        flashIcon.setOnClickListener(this);

        View btnback = mView.findViewById(R.id.mp);
        btnback.setOnClickListener(this);

        View titleBarHeader = mView.findViewById(R.id.a99);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBarHeader.getLayoutParams();
        // The header is sized to the status bar height; shouldFitSystemWindows returns false, so
        // the layout extends under the status bar.
        params.height = StatusBarUtil.getStatusBarHeight();
        titleBarHeader.setLayoutParams(params);

        View selectPic = mView.findViewById(R.id.mo);
        selectPic.setOnClickListener(this);

        if ("0".equals(albumVisibleFlag)) {
            selectPic.setVisibility(View.GONE);
        } else {
            selectPic.setVisibility(View.VISIBLE);
        }

        // When title or description is empty, the text set in the layout stays.
        if (!TextUtils.isEmpty(qrTitle)) {
            TextView titleView = (TextView) mView.findViewById(R.id.a5e);
            titleView.setText(qrTitle);
        }

        if (!TextUtils.isEmpty(qrDescription)) {
            TextView desView = (TextView) mView.findViewById(R.id.a5c);
            desView.setText(qrDescription);
        }

        if (!TextUtils.isEmpty(timeoutTip)) {
            showTimeoutTip(timeoutTip);
        }

        // Sizes that view to the finder's framing rect and centres it in the parent. For example,
        // a rect 600 px wide and 600 px high gives a centred 600x600 view.
        final Rect rect = finderView.getFramingRect();
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.findViewById(R.id.a5d).setLayoutParams(layoutParams);
        initScanner();
        initBeepSound();
    }

    private void showTimeoutTip(final String timeoutMessage) {
        // The Runnable is posted on mView, so it runs on the main thread 30 seconds (30000 ms)
        // later. It is skipped if the activity is gone or destroyed by then.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !AppUtil.isActivityDestroyed(getActivity())) {
                    DialogBuilder.create()
                            .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                            .setConfig(new DialogConfig().setTitle(timeoutMessage)
                                    .setOptions(new String[]{"我知道了"}))
                            .setStyle(new DialogButtonConfig().setCancelable(false).setCloseOnBack(false).setPosition(0))
                            .setCallback(new DialogCallback() {
                                @Override
                                public void onEvent(DialogEvent dialogEvent) {
                                    // When the dialog reports position 1001, the same tip is
                                    // scheduled again, so the reminder can repeat every 30
                                    // seconds.
                                    if (dialogEvent.getPosition() == 1001) {
                                        showTimeoutTip(timeoutMessage);
                                    }
                                }
                            })
                            .show(getFragmentManager());
                }
            }
        }, 30000L);
    }

    private void initScanner() {
        // Resetting hasSurface lets the next surfaceCreated open the camera, unless onGranted
        // opens it first and sets the flag.
        hasSurface = false;
        cameraManager = CameraManager.init(AppUtil.getContext(), this);
        SurfaceHolder surfaceHolder = ((SurfaceView) mView.findViewById(R.id.mr)).getHolder();
        if (this.hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * 停止扫描预览
     */
    public void stopCamera() {
        // The handler is quit first, then the flash is turned off and the driver closed. Nulling
        // the handler lets initCamera build a new one when the surface returns.
        if (this.captureHandler != null) {
            this.captureHandler.quitSynchronously();
            this.captureHandler = null;
        }
        cameraManager.turnOffFlash();
        cameraManager.closeDriver();
        flashIcon.setImageResource(R.drawable.ub);
        flashOn = false;

    }

    /**
     * Uses the same open sequence as CaptureFragment, except that the handler gets null formats
     * and the charset utf-8. If building the handler fails, the error is only logged and
     * captureHandler stays null, so picture decoding and resumeScanning send nothing.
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
            try {
                this.captureHandler = new CaptureActivityHandler(this, null, "utf-8", cameraManager);
            } catch (Exception e) {
                Logger.debug("new CaptureActivityHandler Exception: %s" + e.getMessage());
            }
        }
        cameraManager.bindActivity(getActivity());

        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(holder);
        }
        // Whenever picturePath is set and a handler exists, the picture is sent for decoding with
        // a loading dialog shown. This covers a picture that came back while no handler existed.
        if (!TextUtils.isEmpty(picturePath) && captureHandler != null) {
            toggleLoadingDialog(true, false);
            captureHandler.obtainMessage(R.id.go, picturePath).sendToTarget();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the preview surface goes away.
        this.hasSurface = false;
        stopCamera();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return this.finderView;
    }

    @Override
    public Rect getFramingRect(Point point) {
        // The point argument is ignored; the scan area is always the finder view's own frame.
        return finderView.getFramingRect();
    }

    @Override
    public Handler getHandler() {
        return this.captureHandler;
    }

    @Override
    public void drawViewfinder() {
        this.finderView.clearResultBitmap();
    }

    @Override
    public void handleDecode(Result result) {
        playBeepAndVibrate();
        // The type 1 scan event is tracked after finishWithResult has already asked the activity
        // to finish.
        finishWithResult(result);
        LegoUtil.trackWithParams("qrcodeRecogizePage", "qrcodeRecogizeScan", "from", String.valueOf(mFrom), "type", "1");
    }

    @Override
    public boolean isScanEnabled() {
        // Returns false while a chosen picture is being decoded; resumeScanning sets pictureMode
        // back to false.
        return !pictureMode;
    }

    /**
     * 处理扫描图片扫取结果
     *
     * @param result 为Null代表无法识别；
     */
    @Override
    public void onDecodeComplete(Result result) {

        // Calls toggleLoading(false) first. A null result tracks a no-result event and, when an
        // activity exists, shows a dialog where any event resumes scanning; without an activity,
        // scanning resumes at once. A non-null result finishes just like a live decode, and the
        // type 2 scan event is tracked in both cases.
        toggleLoading(false);

        if (result == null) {
            LegoUtil.trackWithParams("qrcodeRecogizePage", "qrcodeRecogizePicNoResult", "from", String.valueOf(mFrom));
            //提示识别不到结果
            if (getActivity() == null) {
                resumeScanning();
            } else {
                DialogBuilder.create()
                        .setToken("scanQRDialogUnrecognize")
                        .setStyle(new DialogButtonConfig()
                                .setCancelable(false)
                                .setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent dialogEvent) {
                                resumeScanning();
                            }
                        })
                        .show(getActivity().getSupportFragmentManager());
            }
        } else {
            finishWithResult(result);
        }

        LegoUtil.trackWithParams("qrcodeRecogizePage", "qrcodeRecogizeScan", "from", String.valueOf(mFrom), "type", "2");
    }

    private void finishWithResult(Result result) {

        // The result leaves through the ScanResultEvent posted in onDestroy, not through an
        // activity result.
        lastResult = result;

        // Success is tracked only when the text is non-empty, and the text itself is sent as the
        // url parameter.
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            LegoUtil.trackWithParams("pageQRCodeReader", "qrCodeReaderSuccess", "url", result.getText());
        }
        FragmentActivity activity = getActivity();
        // Finish is skipped if the activity is gone or already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private boolean playBeep;
    private MediaPlayer beepPlayer;
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };
    private boolean vibrate;

    /**
     * Unlike CaptureFragment, this method sets vibrate and playBeep itself, and the beep is off
     * unless the ringer is in normal mode. A failure in setDataSource, close, setVolume or prepare
     * leaves beepPlayer null, which means no beep.
     */
    private void initBeepSound() {
        this.vibrate = true;
        this.playBeep = true;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }

        if (this.playBeep && this.beepPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.beepPlayer = new MediaPlayer();
            this.beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.beepPlayer.setOnCompletionListener(this.beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                this.beepPlayer
                        .setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                                file.getLength());
                file.close();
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
        // The activity is checked because a picture decode can complete after the fragment has
        // been detached.
        if (this.vibrate && getActivity() != null) {
            ((Vibrator) getActivity().getSystemService("vibrator")).vibrate(200L);
        }

    }

    /**
     * 当前闪光灯状态
     */
    private boolean flashOn = false;
    private ImageView flashIcon;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the CheckSelectPic page limited to one picture, using request code 111; the chosen
        // path comes back in onActivityResult.
        if (id == R.id.mo) {
                Router.createJumpBus().setTradeLine("core")
                        .setPageType("CheckSelectPic")
                        .setAction("jump").putInt("SIZE", 1)
                        .putString("key_max_pic_tip", "只能选择1张图片哦")
                        .putBoolean("key_can_click_btn_when_no_pic", false)
                        .putBoolean("SHOW_TIP_WIN", false)
                        .putBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", false)
                        .putBoolean("key_perform_take_picture", false)
                        .putString("fromSource", "").setRequestCode(111).navigate(this);

        } else if (id == R.id.mp) {
                // This view is btnback, bound in init; tapping it closes the screen.
                getActivity().finish();
        } else if (id == R.id.mq) {
                // Toggles the torch and the icon between its two drawables, with flashOn tracking
                // which one is shown.
                if (!flashOn) {
                    flashIcon.setImageResource(R.drawable.uc);
                    cameraManager.turnOnFlash();
                    flashOn = true;
                } else {
                    flashIcon.setImageResource(R.drawable.ub);
                    cameraManager.turnOffFlash();
                    flashOn = false;
                }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 is handled. It needs RESULT_OK and a dataList extra, and an empty list
        // is ignored.
        switch (requestCode) {
            case 111:
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.hasExtra("dataList")) {
                    Bundle extras = data.getExtras();
                    ArrayList<String> picList = extras.getStringArrayList("dataList");
                    if (AppUtils.getCollectionUtils().isEmpty(picList)) {
                        return;
                    }
                    // Only the first path is used. pictureMode is set before decoding, so that
                    // live results stop; if no handler exists yet, surfaceCreated sends the path
                    // later.
                    picturePath = picList.get(0);
                    pictureMode = true;
                    if (!TextUtils.isEmpty(picturePath) && captureHandler != null) {
                        toggleLoadingDialog(true, false);
                        captureHandler.obtainMessage(R.id.go, picturePath).sendToTarget();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // finderView is null until init runs; otherwise its start and stop follow the fragment's
        // resume and pause.
        if (finderView != null) {
            finderView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (finderView != null) {
            finderView.stop();
        }
    }

    @Override
    public void onDestroy() {
        // The finder view and beep player are released before the result is reported; the
        // completion listener is removed before the player's release.
        super.onDestroy();
        if (finderView != null) {
            finderView.release();
        }
        if (beepPlayer != null) {
            beepPlayer.setOnCompletionListener(null);
            beepPlayer.release();
            beepPlayer = null;
        }

        // new Handler() binds to the current thread's looper, so the event goes out after
        // onDestroy returns. It always carries from, and carries url and token only when they are
        // present.
        new Handler()
                .post(new Runnable() {
                    @Override
                    public void run() {

                        ScanResultEvent event = new ScanResultEvent();
                        if (lastResult != null) {
                            event.setUrl(lastResult.getText());
                        }
                        if (authToken != null) {
                            event.setToken(authToken);
                        }
                        event.setFrom(mFrom);
                        EventBusHelper.post(event);
                    }
                });
    }

    @Override
    public Intent createIntent(Context context, RouteBus routeBus) {
        // Launches the host activity directly with the route bus attached, immersive status bar,
        // no head bar and login ignored, then returns an empty Intent.
        new JumpingEntrancePublicActivity.IntentBuilder()
                .setTarget(context, ScanQRCodeFragment.class)
                .addRouteBus(routeBus)
                .setImmersionStatusBar(true)
                .setUseHeadBar(false)
                .setIgnoreLogin(true)
                .start();
        return new Intent();
    }

    public static void start(Activity activity, String authToken, int from, String albumVisibleFlag, String qrCodeTitle, String qrCodeDes, String timeoutTip) {
        // Plain extras are used here, and init reads them back under the same keys when no route
        // bus is found. The immersion flag here is false, unlike createIntent.
        new JumpingEntrancePublicActivity.IntentBuilder()
                .setTarget(activity, ScanQRCodeFragment.class)
                .putString("token", authToken)
                .putInt("from", from)
                .putString("KEY_FOR_PHOTO_ALBUM_VISIBLE", albumVisibleFlag)
                .putString("KEY_FOR_QRCODE_TITLE", qrCodeTitle)
                .putString("KEY_FOR_QRCODEDES", qrCodeDes)
                .putString("KEY_FOR_TIMEOUT_TIP", timeoutTip)
                .putBoolean("jumping_intent_is_need_immersion_status_bar", false)
                .setUseHeadBar(false)
                .setIgnoreLogin(true)
                .start();
    }


    /**
     * 重新开始扫描。
     */
    public void resumeScanning() {
        // Clears pictureMode and, when a handler exists, sends it a message; with no handler, only
        // the flag changes.
        pictureMode = false;
        if (this.captureHandler != null) {
            this.captureHandler.obtainMessage(R.id.gn).sendToTarget();
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }
}
