/*
 * Robolectric tests of the personal info page and the editors it opens, against a stubbed backend.
 * setUp logs in and stubs the settings and update replies. It then opens the page through its
 * router URL and waits until the nickname from mySettings is shown. Each test taps a row, drives
 * the editor, picker or dialog it opens, then checks the update request that sent recorded and the
 * text the page shows afterwards. The avatar tests stub the picture store's reply with
 * backend.write before a picture is picked.
 */
package com.ralsavex.check.bussiness.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.GoodsPages;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.base.pictureselect.activity.SelectPictureActivityVersionTwo;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.ui.date.DateSelectViewV2;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info and its editors: avatar (picker and upload), nickname, gender. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PersonalInfoTest {

    private final BackendStub backend = TestApp.backend();
    /**
     * Queried with last(path); the tests expect null from it until a request for that path has
     * been made.
     */
    private final AccountPages.Since sent = AccountPages.since();
    private Activity page;

    @Before
    public void setUp() {
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gender 2 and a mobile number; the first test expects the page to show the mobile and
        // string gi for this gender.
        backend.reply("zzgbaselogic/mySettings", "{\"nickName\":\"Nina\",\"gender\":2,\"mobile\":\"13800000000\"}");
        // updateState 1 is the reply every update in these tests gets.
        backend.reply("zzgbaselogic/update", "{\"updateState\":\"1\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened through the router, so the page gets the intent the router builds.
        Router.parseUrl("check://jump/core/persionalInfo/jump").startFrom(from);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
        // The nickname Nina in aeq means the mySettings reply has been rendered.
        TestApp.waitFor(() -> "Nina".equals(text(R.id.aeq)));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent started from that activity, checks that it targets cls, and builds that
     * activity from it.
     */
    private static <T extends Activity> ActivityController<T> startedFrom(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps the avatar and returns the picture from the picker, as the picker page would. */
    private void pickAvatar(String name) throws Exception {
        // A real 40x40 JPEG is written to the cache dir so the upload has a file to read; the
        // picker request is then answered with an ImageViewVo pointing at it under
        // dataListWithData.
        File picture = new File(page.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page.findViewById(R.id.aer).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivityVersionTwo.class.getName(), picker.intent.getComponent().getClassName());
        ImageViewVo chosen = new ImageViewVo();
        chosen.setActualPath(picture.getPath());
        ArrayList<ImageViewVo> list = new ArrayList<>();
        list.add(chosen);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("dataListWithData", list));
    }

    @Test
    public void profileIsShownAndAPickedAvatarIsUploadedAndSaved() throws Exception {
        // The store replies with the stored name face1.jpg; the update must carry that name under
        // the image host's path.
        backend.write("", "face1.jpg");
        assertEquals("13800000000", text(R.id.a15));
        assertEquals(page.getString(R.string.gi), text(R.id.n4));
        pickAvatar("face.jpg");

        // the picture store answers with the stored name; the profile is then updated with its URL
        TestApp.waitFor(() -> sent.last("zzgbaselogic/update") != null);
        assertEquals("https://pic.cdn.example/images/face1.jpg", sent.last("zzgbaselogic/update").fields.get("portrait"));
        // The upload to the store's root path goes out as a POST.
        assertEquals("POST", sent.last("/").method);
    }

    @Test
    public void avatarUploadLeavesNoThreadBehind() throws Exception {
        backend.write("", "face1.jpg");
        // Threads alive before the upload; afterwards only new threads named pool-, the names
        // Executors' default thread factory gives, are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        pickAvatar("face.jpg");
        TestApp.waitFor(() -> sent.last("zzgbaselogic/update") != null);

        // the pool thread that ran the upload ends once it is done
        TestApp.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    @Test
    public void refusedAvatarUploadIsReportedAndNothingIsSaved() throws Exception {
        backend.write("", "");
        pickAvatar("face2.jpg");

        // an empty answer counts as a failed attempt; after the retries the page reports it
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null && "头像上传失败".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString()));
        // No profile update is sent when the upload fails.
        assertNull(sent.last("zzgbaselogic/update"));
    }

    @Test
    public void newNicknameIsSentAndShownOnPersonalInfo() {
        // An updatemessage without an updatetime: the editor shows the message and allows editing.
        backend.reply("zzgbaselogic/getnicknameupdatetime", "{\"updatemessage\":\"once a month\",\"nickname\":\"Nina\"}");
        page.findViewById(R.id.a4x).performClick();
        Activity nick = startedFrom(page, ModifyNickActivity.class).get();
        TestApp.waitFor(() -> "once a month".equals(((TextView) nick.findViewById(R.id.ach)).getText().toString()));

        ((EditText) nick.findViewById(R.id.kl)).setText("Nora");
        // Saving sends the update, finishes the editor, and the personal info page shows the new
        // name.
        nick.findViewById(R.id.ac1).performClick();

        TestApp.waitFor(nick::isFinishing);
        assertEquals("Nora", sent.last("zzgbaselogic/update").fields.get("nickname"));
        assertEquals("Nora", text(R.id.aeq));
    }

    @Test
    public void nicknameStaysLockedWhileTheServerGivesAWaitTime() {
        // An updatetime means the editor shows that time and disables both the input and its save
        // button.
        backend.reply("zzgbaselogic/getnicknameupdatetime", "{\"updatetime\":\"2099-01-01\",\"nickname\":\"Nina\"}");
        page.findViewById(R.id.a4x).performClick();
        Activity nick = startedFrom(page, ModifyNickActivity.class).get();

        TestApp.waitFor(() -> "2099-01-01".equals(((TextView) nick.findViewById(R.id.acf)).getText().toString()));
        assertFalse(nick.findViewById(R.id.kl).isEnabled());
        assertFalse(nick.findViewById(R.id.ac1).isEnabled());
    }

    @Test
    public void birthDateDialogShowsItsWheelsAndItsConfirmSendsTheDate() {
        page.findViewById(R.id.a13).performClick();
        View shown = GoodsPages.dialog();
        TextView confirm = shown.findViewById(R.id.a9s);
        View wheels = shown.findViewById(R.id.yz);
        int[] at = new int[2];
        wheels.getLocationOnScreen(at);
        assertEquals("确定", confirm.getText().toString());
        // The wheels must lie inside the dialog and leave room for the confirm button.
        assertTrue(confirm.getWidth() > 0 && confirm.getHeight() > 0 && wheels.getHeight() > 0
                && at[1] + wheels.getHeight() <= shown.getHeight() && wheels.getHeight() + confirm.getHeight() < shown.getHeight());

        confirm.performClick();
        // Confirming with untouched wheels still gives a date of four, two and two digits.
        TestApp.waitFor(() -> text(R.id.cg).matches("\\d{4}-\\d{2}-\\d{2}")); // sent and shown
        assertNotNull(sent.last("zzgbaselogic/update").fields.get("userbirth"));
    }

    @Test
    public void birthDayThirtyOneMovedToFebruaryIsSentAsItsLastDay() {
        page.findViewById(R.id.a13).performClick();
        View shown = GoodsPages.dialog();
        DateSelectViewV2 wheels = shown.findViewById(R.id.yz);
        // the year, month and day wheels report 2001, January, 31, then the month wheel February
        wheels.onItemSelected(2001, wheels.getChildAt(0));
        wheels.onItemSelected(0, wheels.getChildAt(1));
        wheels.onItemSelected(30, wheels.getChildAt(2));
        wheels.onItemSelected(1, wheels.getChildAt(1));

        shown.findViewById(R.id.a9s).performClick();
        // Day index 30 is the 31st; moving to February 2001, not a leap year, must clamp it to the
        // 28th.
        TestApp.waitFor(() -> "2001-02-28".equals(text(R.id.cg)));
    }

    @Test
    public void chosenGenderIsSentWhenLeavingThePicker() {
        page.findViewById(R.id.a14).performClick();
        ActivityController<ModifyGenderActivity> gender = startedFrom(page, ModifyGenderActivity.class);
        // n1 is visible when the picker opens; tapping n2 then picks the gender that is sent as 1.
        assertEquals(android.view.View.VISIBLE, gender.get().findViewById(R.id.n1).getVisibility());

        gender.get().findViewById(R.id.n2).performClick();
        // The choice is sent on leaving the picker, so the test destroys it before waiting for the
        // update.
        gender.pause().stop().destroy();

        TestApp.waitFor(() -> sent.last("zzgbaselogic/update") != null);
        assertEquals("1", sent.last("zzgbaselogic/update").fields.get("gender"));
        // The page then shows string ip for gender 1.
        TestApp.waitFor(() -> page.getString(R.string.ip).equals(text(R.id.n4)));
    }
}
