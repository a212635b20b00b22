/*
 * Runs the express-number scanner and the QR reader under Robolectric with a fake back camera.
 * setUp grants camera and storage permissions, registers one back-facing camera and subscribes the
 * test to the event bus, and tearDown unsubscribes it. Each test opens a scanner page and fires
 * the preview surface callbacks so the page opens its camera. It then feeds synthesized NV21
 * frames, or an album picture, carrying a ZXing-drawn code, and waits for the page to finish.
 * Results are checked through the activity result, the bridge callback or the posted
 * ScanResultEvent. start, launch, route, waitFor, idle, nextStarted and dialog come from the
 * static IdentifyPages import.
 */
package com.ralsavex.check.common.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.common.capture.event.ScanResultEvent;
import com.ralsavex.checkorder.api.params.ReasonParams;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralsavex.checkidentify.IdentifyPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR reader (core/qrCodeReader) and the express-number scanner (core/capture) on the device camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ScannerTest {

    /**
     * Events delivered to onScan, in arrival order. JUnit builds a fresh test instance per test,
     * so the list starts empty each time.
     */
    private final List<ScanResultEvent> posted = new ArrayList<>();

    @Subscribe
    public void onScan(ScanResultEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back-facing camera at index 0, so the page finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Paired with the unregister in tearDown, so the bus keeps no subscriber from a finished
        // test.
        EventBusHelper.register(this);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(this);
    }

    private static BitMatrix code(String text, BarcodeFormat format, int width, int height) throws Exception {
        // Encodes the text into a BitMatrix of the given size; a set bit is a dark pixel.
        return new MultiFormatWriter().encode(text, format, width, height);
    }

    /** The preview surface appears; returns the camera the page opened on it. */
    private static Camera surface(FragmentActivity page, int surfaceId) {
        SurfaceView surface = page.findViewById(surfaceId);
        // Calling surfaceCreated on every callback the page registered on the fake holder is what
        // makes it open the camera.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Fragment scanner = page.getSupportFragmentManager().getFragments().get(0);
        // Reads the private field cameraManager of the first fragment and then that object's
        // camera field by reflection, so both names must match the scanner's fields.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "camera");
    }

    /** One NV21 preview frame (the camera streams them): white, with the code drawn in its middle (or none). */
    private static boolean show(Camera camera, BitMatrix code) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds width*height luma bytes followed by width*height/2 interleaved
        // chroma bytes. For example, a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Luma 255 makes the frame white, and chroma 128 carries no colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Centres the code: for a 400-wide code in a 640-wide frame, x starts at
                // (640-400)/2 = 120. The code must fit within the preview size, or the index runs
                // past the frame.
                int fx = (size.width - code.getWidth()) / 2 + x, fy = (size.height - code.getHeight()) / 2 + y;
                frame[fy * size.width + fx] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame to the preview callback the page installed on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
        // Always true, so it can lead a waitFor condition joined with && and push one frame per
        // poll.
        return true;
    }

    @Test
    public void expressScannerReadsABarcodeAndHandsTheNumberBack() throws Exception {
        List<String> numbers = new ArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new OrderBridge().onScanRequest(new ReasonParams(caller, numbers::add));
        FragmentActivity page = start(shadowOf(caller).getNextStartedActivityForResult().intent);
        Camera camera = surface(page, R.id.a1l);

        // Five blank frames must not end the scan.
        for (int i = 0; i < 5; i++) {
            show(camera, null);
            idle();
        }
        assertFalse(page.isFinishing());
        BitMatrix label = code("SF1234567890", BarcodeFormat.CODE_128, 400, 80);
        // One labelled frame per poll until the page finishes, since a frame may not decode at
        // once.
        waitFor(() -> show(camera, label) && page.isFinishing());
        // The page's result code and extra carry the number, and the bridge callback receives it
        // exactly once.
        assertEquals(100200, shadowOf(page).getResultCode());
        assertEquals("SF1234567890", shadowOf(page).getResultIntent().getStringExtra("scan_result_number"));
        assertEquals("[SF1234567890]", numbers.toString());
    }

    @Test
    public void qrReaderReadsTheCameraAndPostsWhatItReadWhenClosed() throws Exception {
        // The controller is kept so the test can drive the reader's lifecycle itself; from=3 comes
        // back in the event.
        ActivityController<FragmentActivity> reader = launch(route("check://jump/core/qrCodeReader/jump?from=3"));
        Camera camera = surface(reader.get(), R.id.mr);
        BitMatrix qr = code("https://m.example/q/1", BarcodeFormat.QR_CODE, 180, 180);
        waitFor(() -> show(camera, qr) && reader.get().isFinishing());
        // The event is checked only after pause, stop and destroy, with idle letting the bus
        // deliver it; exactly one event must arrive.
        reader.pause().stop().destroy();
        idle();
        assertEquals(1, posted.size());
        assertEquals("https://m.example/q/1", ReflectionHelpers.getField(posted.get(0), "url"));
        assertEquals(3, (int) ReflectionHelpers.getField(posted.get(0), "from"));
    }

    /** Picks one picture from the album for the reader, as the picker returns it. */
    private static void pick(FragmentActivity reader, BitMatrix code) throws Exception {
        // mo opens the album picker, which must be asked for one picture.
        reader.findViewById(R.id.mo).performClick();
        Intent picker = nextStarted();
        assertEquals("1", picker.getStringExtra("SIZE"));
        int[] pixels = new int[400 * 400];
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The code is drawn from offset 100,100 on a white 400x400 image, so a 200-pixel
                // code ends at 300. A code wider than 300 would spill into the next row. A null
                // code leaves the picture plain white.
                pixels[(100 + y) * 400 + 100 + x] = code.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The picture's path comes back under "dataList" with RESULT_OK, as the picker returns it.
        shadowOf(reader).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("dataList", paths));
    }

    @Test
    public void qrReaderReadsAPickedPicture() throws Exception {
        FragmentActivity reader = start(route("check://jump/core/qrCodeReader/jump?from=1"));
        // The camera is brought up first, so the album pick happens on a reader already scanning.
        surface(reader, R.id.mr);
        pick(reader, code("https://m.example/q/2", BarcodeFormat.QR_CODE, 200, 200));
        waitFor(reader::isFinishing);
    }

    @Test
    public void anUnreadablePictureShowsItsDialogAndTheReaderStays() throws Exception {
        FragmentActivity reader = start(route("check://jump/core/qrCodeReader/jump?from=1"));
        surface(reader, R.id.mr);
        // A blank picture holds no code, so the reader shows the dialog with the unrecognised tag.
        pick(reader, null);
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("scanQRDialogUnrecognize") != null);
        // jg closes the dialog, and the reader must stay open afterwards.
        dialog(reader, "scanQRDialogUnrecognize").findViewById(R.id.jg).performClick();
        idle();
        assertFalse(reader.isFinishing());
    }

    @Test
    public void afterAnUnreadablePictureTheCameraReadsAgain() throws Exception {
        FragmentActivity reader = start(route("check://jump/core/qrCodeReader/jump?from=1"));
        Camera camera = surface(reader, R.id.mr);
        pick(reader, null);
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("scanQRDialogUnrecognize") != null);
        dialog(reader, "scanQRDialogUnrecognize").findViewById(R.id.jg).performClick();
        BitMatrix qr = code("https://m.example/q/3", BarcodeFormat.QR_CODE, 180, 180);
        // After the dialog closes, camera frames are decoded again, so a QR in the preview still
        // finishes the page.
        waitFor(() -> show(camera, qr) && reader.isFinishing());
    }
}
