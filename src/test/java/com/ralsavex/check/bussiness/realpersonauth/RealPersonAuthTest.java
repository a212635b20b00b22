package com.ralsavex.check.bussiness.realpersonauth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.setting.AboutCheckActivity;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.zzrouter.dispatch.Router;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-person verification with the face check, and the ID-card photo page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = RealPersonAuthTest.PictureCamera.class)
public class RealPersonAuthTest {

    private final BackendStub backend = TestApp.backend();
    private final int mark = backend.requests().size();

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        WbCloudFaceVerifySdk.result = null;
    }

    private BackendStub.Received sent(String tail) {
        BackendStub.Received r = backend.last(tail);
        return r != null && backend.requests().lastIndexOf(r) >= mark ? r : null;
    }

    private static Activity open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl(link).startFrom(from);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void passedFaceCheckReportsToTheServerAndOpensItsPage() {
        backend.reply("getuserauthcardinfo", "{\"userName\":\"Li Lei\",\"userCardNo\":\"110101199001011234\"}");
        backend.reply("getsdkuserauthtext", "{\"title\":\"Verify\",\"content\":\"Hold still\"}");
        backend.reply("getsdkuserauthsign", "{\"agreementNo\":\"ag1\",\"openApiSign\":\"sg1\",\"openApiNonce\":\"n1\"}");
        backend.reply("getsdkuserauthcallbacktext", "{\"jumpUrl\":\"check://jump/core/aboutCheck/jump\"}");
        WbFaceVerifyResult passed = new WbFaceVerifyResult();
        passed.success = true;
        passed.liveRate = "99";
        passed.similarity = "95";
        passed.sign = "face-sign";
        WbCloudFaceVerifySdk.result = passed;
        Activity page = open("check://jump/core/realPersonAuth/jump?strategyid=7&sourcecode=9&lastagreementno=ag0");

        TestApp.waitFor(() -> "Hold still".equals(((TextView) page.findViewById(R.id.aew)).getText().toString()));
        assertEquals("Li Lei", ((EditText) page.findViewById(R.id.ry)).getText().toString());
        assertEquals("ag0", sent("getuserauthcardinfo").fields.get("agreementno"));
        page.findViewById(R.id.a91).performClick();

        TestApp.waitFor(page::isFinishing);
        assertEquals("110101199001011234", sent("getsdkuserauthsign").fields.get("cardid"));
        BackendStub.Received callback = sent("getsdkuserauthcallbacktext");
        assertEquals("1", callback.fields.get("isSuccess"));
        assertEquals("ag1", callback.fields.get("agreementNo"));
        assertEquals("face-sign", callback.fields.get("sign"));
        assertEquals(AboutCheckActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedFaceCheckIsReportedWithTheSdkError() {
        backend.reply("getsdkuserauthtext", "{\"title\":\"Verify\",\"content\":\"Hold still\"}");
        backend.reply("getsdkuserauthsign", "{\"agreementNo\":\"ag2\"}");
        backend.replyError("getsdkuserauthcallbacktext", 5, "face mismatch");
        Activity page = open("check://jump/core/realPersonAuth/jump?strategyid=7&sourcecode=9");
        TestApp.waitFor(() -> "Hold still".equals(((TextView) page.findViewById(R.id.aew)).getText().toString()));
        ((EditText) page.findViewById(R.id.ry)).setText("Han Mei");
        ((EditText) page.findViewById(R.id.rx)).setText("110101199202021234");

        page.findViewById(R.id.a91).performClick();

        TestApp.waitFor(() -> sent("getsdkuserauthcallbacktext") != null);
        assertEquals("0", sent("getsdkuserauthcallbacktext").fields.get("isSuccess"));
        assertEquals("41000", sent("getsdkuserauthcallbacktext").fields.get("code"));
        TestApp.waitFor(() -> View.VISIBLE == page.findViewById(R.id.a91).getVisibility());
        assertEquals(false, page.isFinishing());
    }

    @Test
    public void idCardPhotoIsTakenPreviewedAndReturned() throws Exception {
        // One JVM runs all tests: give the app's process-wide context this test's application, as
        // a new process would (the preview's FileProvider roots come from it).
        Field context = AppUtil.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        PictureCamera.opened = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity page = open("check://jump/core/takeIDCard/jump?isFront=true&tip=front&quality=80");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));  // the camera opens 100 ms after resume
        TestApp.waitFor(() -> PictureCamera.opened);

        page.findViewById(R.id.a_d).performClick();

        TestApp.waitFor(() -> page.findViewById(R.id.fq).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.fq).performClick();
        assertEquals(100, shadowOf(page).getResultCode());
        assertTrue(new File(shadowOf(page).getResultIntent().getStringExtra("resultPathKey")).isFile());
    }

    /** The device camera: a picture is a JPEG whose EXIF header says it is upright, as a camera's is. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static volatile boolean opened;

        @Implementation
        protected static Camera open(int cameraId) {
            Camera camera = ShadowCamera.open(cameraId);
            opened = true;
            return camera;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", frame);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            byte[] image = frame.toByteArray();
            byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                    0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0};
            byte[] exif = new byte[image.length + app1.length];
            System.arraycopy(image, 0, exif, 0, 2);
            System.arraycopy(app1, 0, exif, 2, app1.length);
            System.arraycopy(image, 2, exif, 2 + app1.length, image.length - 2);
            jpeg.onPictureTaken(exif, null);
        }
    }
}
