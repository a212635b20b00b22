/*
 * Drives the guided camera page behind core/CheckWizCamera on Robolectric's shadow camera. setUp
 * grants camera and storage permissions and registers one back camera with orientation 90. open()
 * navigates with a slot list, the selected position and request code 1, then waits past the
 * camera's delayed start until the preview runs. A capture takes the next preview frame, saves a
 * JPEG and starts the confirm page. Its result fills the current slot and moves the strip on, and
 * tv_complete returns all slots under shootPhotoResult. Other tests cover flash modes, a picked
 * album picture, backing out with a kept shot, a denied camera permission, pausing before the
 * camera starts and retaking on the confirm page.
 */
package com.ralsavex.checkidentify.pictureappraise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureListVo;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.wizcamera.CameraView;
import com.ralsavex.wizcamera.ShadowYuvImage;
import com.ralsavex.zzrouter.dispatch.Router;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralsavex.checkidentify.IdentifyPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** core/CheckWizCamera: the guided camera over the device camera, the slot strip, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = ShadowYuvImage.class)
public class GuidedCameraTest {

    @Before
    public void setUp() {
        // Both permissions are granted for every test. The permission test denies CAMERA again
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registered as camera id 0. Each test starts from a fresh Robolectric environment, so the
        // same id can be added again.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Opens the camera as the picture strip does: the slots, the slot to shoot, request 1. */
    private FragmentActivity open(int position, String... slots) {
        // Each slot name becomes a templateId and a description "slot " plus the name. The page
        // title shows the description of the slot being shot.
        List<UploadPictureVo> list = new ArrayList<>();
        for (String slot : slots) {
            UploadPictureVo vo = new UploadPictureVo();
            vo.setTemplateId(slot);
            vo.setDesc("slot " + slot);
            list.add(vo);
        }
        UploadPictureListVo data = new UploadPictureListVo();
        data.setUploadPictureVos(list);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The jump allows up to 3 more photos and selects the given position. Request code 1 makes
        // it a start for result from the throwaway activity.
        Router.createJumpBus().setTradeLine("core").setPageType("CheckWizCamera").setAction("jump")
                .putInt("morePhotosLimit", 3).putInt("selectPicPosition", position)
                .putParcelable("picData", data).setRequestCode(1).navigate(from);
        FragmentActivity page = start(nextStarted());
        // the camera opens on the view's worker thread 100 ms after resume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The open happens on the view's worker thread, so the test polls until the camera field
        // is set and the shadow reports a running preview.
        waitFor(() -> camera(page) != null && shadowOf(camera(page)).isPreviewing());
        return page;
    }

    private static Camera camera(FragmentActivity page) {
        // Reads private fields by reflection: cameraImpl inside CameraView, then its camera. The
        // result is null until a camera has been opened.
        Object impl = ReflectionHelpers.getField(page.findViewById(R.id.camera), "cameraImpl");
        return ReflectionHelpers.getField(impl, "camera");
    }

    private static byte[] frame(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 stores a full-size Y plane followed by interleaved V and U samples at quarter
        // resolution each, so 1.5 bytes per pixel. A 640x480 preview needs 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Every byte is set to the same value.
        Arrays.fill(nv21, (byte) 120);
        return nv21;
    }

    private static String title(FragmentActivity page) {
        return ((TextView) page.findViewById(R.id.media_title)).getText().toString();
    }

    @Test
    public void shotIsSavedWithExifConfirmedAndTheStripMovesToTheNextSlot() throws Exception {
        // Registers the URL the upload answers with. The first slot's remote name must end up
        // equal to it.
        TestApp.backend().write("", "https://pic.store.example/p/c.jpg");
        FragmentActivity page = open(0, "t1", "t2");
        Camera camera = camera(page);
        assertEquals("slot t1", title(page));

        // the shutter takes the next preview frame
        page.findViewById(R.id.capture_photo_view).performClick();
        // Delivers the frame to the preview callback that the shutter click registered.
        shadowOf(camera).invokePreviewCallback(frame(camera));
        // peek rather than pop, so nextStarted below still finds the confirm page's intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = nextStarted();
        String shot = confirm.getStringExtra("confirmPictureUrl");
        ExifInterface exif = new ExifInterface(shot);
        // The saved file must carry the Software tag value "zhuan", the device model and a
        // positive image width in its EXIF.
        assertEquals("zhuan", exif.getAttribute(ExifInterface.TAG_SOFTWARE));
        assertEquals(Build.MODEL, exif.getAttribute(ExifInterface.TAG_MODEL));
        assertTrue(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) > 0);

        // the confirm page keeps it; the slot gets the picture, which is uploaded
        FragmentActivity confirmPage = start(confirm);
        confirmPage.findViewById(R.id.tv_apply_picture).performClick();
        assertTrue(confirmPage.isFinishing());
        // Passes the confirm page's result back to the camera page, as the system would on return.
        shadowOf(page).receiveResult(confirm, shadowOf(confirmPage).getResultCode(), shadowOf(confirmPage).getResultIntent());
        // The kept shot fills slot t1 and the strip moves on to slot t2.
        assertEquals("slot t2", title(page));

        page.findViewById(R.id.tv_complete).performClick();
        assertEquals(111, shadowOf(page).getResultCode());
        ArrayList<UploadPictureVo> result = shadowOf(page).getResultIntent().getParcelableArrayListExtra("shootPhotoResult");
        assertEquals(shot, result.get(0).getFilePath());
        // Slot t2 was never shot, so its file path is empty.
        assertTrue(TextUtils.isEmpty(result.get(1).getFilePath()));
        // The upload finishes after the result is returned, and it sets the remote name on the
        // same object, so the test polls.
        waitFor(() -> "https://pic.store.example/p/c.jpg".equals(result.get(0).getRemoteUrlName()));
    }

    @Test
    public void flashTogglesTheTorchAndAPickedPictureFillsTheSlot() throws Exception {
        FragmentActivity page = open(0, "t1");
        Camera camera = camera(page);
        // Both flash_light and tv_flash_light_desc switch the mode: the first click sets torch,
        // the second sets off.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        page.findViewById(R.id.flash_light).performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        page.findViewById(R.id.tv_flash_light_desc).performClick();
        assertEquals("off", camera.getParameters().getFlashMode());

        page.findViewById(R.id.iv_select_pic).performClick();
        Intent picker = nextStarted();
        // The album picker is asked for one picture through the SIZE extra.
        assertEquals("1", picker.getStringExtra("SIZE"));
        String picked = jpeg("picked.jpg");
        ArrayList<ImageViewVo> chosen = new ArrayList<>();
        chosen.add(ImageViewVo.newInstance(picked, " 1 : 1 "));
        // The picked list comes back with RESULT_OK under dataListWithData and fills the selected
        // slot.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("dataListWithData", chosen));

        page.findViewById(R.id.tv_complete).performClick();
        ArrayList<UploadPictureVo> result = shadowOf(page).getResultIntent().getParcelableArrayListExtra("shootPhotoResult");
        assertEquals(picked, result.get(0).getFilePath());
    }

    @Test
    public void backAfterAKeptShotAsksBeforeLeaving() {
        FragmentActivity page = open(0, "t1", "t2");
        Camera camera = camera(page);
        page.findViewById(R.id.capture_photo_view).performClick();
        shadowOf(camera).invokePreviewCallback(frame(camera));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = nextStarted();
        FragmentActivity confirmPage = start(confirm);
        confirmPage.findViewById(R.id.tv_apply_picture).performClick();
        shadowOf(page).receiveResult(confirm, shadowOf(confirmPage).getResultCode(), shadowOf(confirmPage).getResultIntent());

        // the kept shot is not thrown away without asking
        page.onBackPressed();
        // dialog() itself asserts that the confirm-before-leaving dialog is showing.
        dialog(page, "CheckTitleContentLeftAndRightTwoBtnType");
        assertFalse(page.isFinishing());
    }

    @Test
    public void cameraPermissionTakenBackShowsTheSettingsDialogAndExitLeaves() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/CheckWizCamera/jump").startFrom(from);
        Intent intent = nextStarted();
        // Denied after the intent is built but before the page starts, so the page's own
        // permission check finds CAMERA missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FragmentActivity page = start(intent);

        View dialog = dialog(page, "CheckTitleContentLeftAndRightTwoBtnType");
        TextView exit = dialog.findViewById(R.id.common_dialog_operate_one_btn);
        assertEquals("退出", exit.getText().toString());
        // Even after the camera's delayed start has passed, no camera has been opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNull(camera(page));

        exit.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingRightAfterOpeningLeavesTheCameraClosed() {
        ActivityController<FragmentActivity> page = launch(route("check://jump/core/CheckWizCamera/jump"));
        page.pause();  // before the camera's start, due 100 ms after resume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The worker handler is a static field on CameraView. Idling its looper runs any queued
        // open before the assertion.
        Handler worker = ReflectionHelpers.getStaticField(CameraView.class, "sBackgroundHandler");
        // Without this idle, a queued open would not have run yet, and the null check would pass
        // even if the open were still pending.
        shadowOf(worker.getLooper()).idle();
        assertNull(camera(page.get()));
    }

    @Test
    public void confirmPageRetakeHandsNothingBack() {
        // The confirm page is opened directly with a picture path that was never shot, so retaking
        // is all it can do.
        FragmentActivity confirm = start(route("check://jump/core/confirmPicture/jump?confirmPictureUrl=%2Fsdcard%2Fa.jpg"));
        confirm.findViewById(R.id.tv_retake_picture).performClick();
        assertTrue(confirm.isFinishing());
        // Retaking finishes the page with RESULT_CANCELED, so the caller receives no picture.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }
}
