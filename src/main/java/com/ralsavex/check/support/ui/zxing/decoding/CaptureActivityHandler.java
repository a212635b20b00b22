/*
 * Drives live barcode scanning on the page's thread as a small state machine over messages. The
 * constructor starts the decode thread and the preview, then asks for the first frame. Each
 * DECODE_FAILED reply asks for the next frame, so frames are decoded one at a time, and
 * DECODE_SUCCEEDED stops that loop until R.id.gn arrives. Picked pictures pass through to the
 * decode thread and come back as PICTURE_DECODED. quitSynchronously must be the last call, and
 * every message after it is ignored.
 */
package com.ralsavex.check.support.ui.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralsavex.check.R;
import com.ralsavex.check.support.ui.zxing.ViewfinderResultPointCallback;
import com.ralsavex.check.support.ui.zxing.ViewfinderView;
import com.ralsavex.check.support.ui.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs scanning on the page's thread: starts the preview, feeds frames to the decode thread and
 * hands results to the page. R.id.go (obj = picture path) decodes a picture and answers with
 * onDecodeComplete; R.id.gn resumes live scanning.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Codes of messages this handler receives. DecodeThread uses its own codes on its own handler,
     * so equal numbers there do not clash.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int PICTURE_DECODED = 4;

    /**
     * PREVIEW means a frame has been requested and its reply is pending. SUCCESS means no frame is
     * pending, and only in this state does restartPreviewAndDecode start the loop. DONE means
     * stopped for good.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureCallback callback;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(CaptureCallback callback, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet, CameraManager cameraManager) {
        this.callback = callback;
        this.cameraManager = cameraManager;
        ViewfinderView viewfinderView = callback.getViewfinderView();
        decodeThread = new DecodeThread(this, decodeFormats, characterSet, cameraManager,
                viewfinderView == null ? null : new ViewfinderResultPointCallback(viewfinderView));
        decodeThread.start();
        // Starting in SUCCESS lets the restart below request the first frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        if (message.what == AUTO_FOCUS) {
            // Focus runs again and again while live scanning goes on.
            if (state == State.PREVIEW) {
                cameraManager.requestAutoFocus(this, AUTO_FOCUS);
            }
        } else if (message.what == R.id.gn) {
            restartPreviewAndDecode();
        } else if (message.what == DECODE_SUCCEEDED) {
            // Leaving PREVIEW ends both the frame loop and the repeated autofocus. A result that
            // arrives while scanning is disabled is dropped.
            state = State.SUCCESS;
            if (callback.isScanEnabled()) {
                callback.handleDecode((Result) message.obj);
            }
        } else if (message.what == DECODE_FAILED) {
            // Next frame, unless live scanning is paused (R.id.gn resumes it).
            state = State.PREVIEW;
            if (callback.isScanEnabled()) {
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
            } else {
                // Back to SUCCESS, so that a later R.id.gn can restart the loop.
                state = State.SUCCESS;
            }
        } else if (message.what == R.id.go) {
            // This only forwards the path. The answer returns as PICTURE_DECODED, and its Result
            // may be null.
            decodeThread.getHandler().obtainMessage(DecodeThread.DECODE_PICTURE, message.obj).sendToTarget();
        } else if (message.what == PICTURE_DECODED) {
            callback.onDecodeComplete((Result) message.obj);
        }
    }

    private void restartPreviewAndDecode() {
        // A restart while a frame is pending does nothing, so two frames are never in flight at
        // once.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            if (callback.isScanEnabled()) {
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
            } else {
                state = State.SUCCESS;
            }
            // Focus is requested even when scanning is disabled, but the reply refocuses only in
            // PREVIEW, so focusing then stops after one round.
            cameraManager.requestAutoFocus(this, AUTO_FOCUS);
            callback.drawViewfinder();
        }
    }

    /**
     * Stops the preview and the decode thread; no message is handled afterwards.
     */
    public void quitSynchronously() {
        // Set first, so that replies arriving during the shutdown below are ignored by
        // handleMessage.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most half a second for the decode thread to end. It may still be finishing
            // a frame after this returns.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // The queue is cleared as well, because DONE only guards messages that get dispatched.
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(PICTURE_DECODED);
        removeMessages(R.id.go);
        removeMessages(R.id.gn);
    }
}
