/*
 * Runs the ID-card photo page with PictureCamera replacing Camera.open and takePicture. The test
 * registers a back-facing camera, opens the page and waits for the camera to open. It then takes a
 * picture and confirms the preview, expecting result code 100 and a returned path that points to
 * an existing file. The opened flag is the only state shared between the shadow and the test.
 */
package com.ralsavex.check.bussiness.realpersonauth;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.AccountPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID-card photo page: camera preview, shutter, preview of the saved photo, its path back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = TakeIDCardTest.PictureCamera.class)
public class TakeIDCardTest {

    @Test
    public void photoIsTakenPreviewedAndReturned() throws Exception {
        // One JVM runs all tests: give the app's process-wide context this test's application, as
        // a new process would (the preview's FileProvider roots come from it).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // context is a static field, hence set with a null target.
        Field context = AppUtil.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // opened is static and outlives earlier tests, so it is reset before the page can open the
        // camera.
        PictureCamera.opened = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing so the page finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Activity page = AccountPages.open("check://jump/core/takeIDCard/jump?isFront=true&tip=front&quality=80");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));  // the camera opens 100 ms after resume
        TestApp.waitFor(() -> PictureCamera.opened);

        // The click reaches PictureCamera.takePicture below.
        page.findViewById(R.id.a_d).performClick();

        TestApp.waitFor(() -> page.findViewById(R.id.fq).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.fq).performClick();
        // Confirming returns result code 100 and the saved photo's path under resultPathKey.
        assertEquals(100, shadowOf(page).getResultCode());
        assertTrue(new File(shadowOf(page).getResultIntent().getStringExtra("resultPathKey")).isFile());
    }

    /** The device camera: a picture is a JPEG whose EXIF header says it is upright, as a camera's is. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * volatile so the polling in waitFor sees the write made in open, whichever thread ran it.
         */
        static volatile boolean opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera.open so the normal shadow state is kept, then flags the
            // open.
            Camera camera = ShadowCamera.open(cameraId);
            opened = true;
            return camera;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            try {
                // A 64×48 RGB image encoded to JPEG with the JDK's ImageIO, not Android code.
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", frame);
            } catch (IOException e) {
                // IOException cannot be thrown from this override, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            byte[] image = frame.toByteArray();
            // Header bytes spliced into the JPEG unchanged.
            byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                    0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0};
            byte[] exif = new byte[image.length + app1.length];
            // The first two bytes are the JPEG start-of-image marker. The header goes right after
            // them and the rest of the image follows, so the result is image.length + app1.length
            // bytes long.
            System.arraycopy(image, 0, exif, 0, 2);
            System.arraycopy(app1, 0, exif, 2, app1.length);
            System.arraycopy(image, 2, exif, 2 + app1.length, image.length - 2);
            jpeg.onPictureTaken(exif, null);
        }
    }
}
