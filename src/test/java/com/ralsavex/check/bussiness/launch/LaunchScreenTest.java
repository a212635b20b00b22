/*
 * Builds the launcher activity with the privacy-consent preference preset and checks each launch
 * path. Agreeing shows the default splash and starts the main screen. Refusing twice finishes the
 * activity and kills the process. Refusing sends no device-info record when the screen is
 * destroyed. A cached splash is shown and opens its link on tap. Permissions and the client init
 * answer are set before every test.
 */
package com.ralsavex.check.bussiness.launch;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.dortefen.lego.clientlog.LogRecord;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.bussiness.launch.fragment.LaunchDefaultFragment;
import com.ralsavex.check.bussiness.launch.fragment.LaunchImageFragment;
import com.ralsavex.check.bussiness.launch.helper.PrivacyDialogHelper;
import com.ralsavex.check.bussiness.launch.helper.SplashHelper;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.bussiness.launch.vo.LaunchDataVo;
import com.ralsavex.util.device.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch screen: permissions, client init, privacy consent, cached or default splash, then main. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaunchScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub backend = TestApp.backend();

    @Before
    public void grantLaunchPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // agreeingShowsTheDefaultSplashThenTheMainScreen waits for this serverTime to reach
        // TimeUtil.
        backend.reply("zzgbaselogic/getClientInitInfo", "{\"serverTime\":\"1700000000000\"}");
    }

    private LaunchActivity launch(boolean privacyAccepted) {
        // The preference is written before the activity is built, so it is already set when the
        // activity is created; the refusal tests pass false and then act on the consent dialog as
        // the latest dialog.
        AppUtils.getTempPrefs().setBoolean("key_privacy_permission", privacyAccepted);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private static void clickOnDialog(int id) {
        // Always the latest dialog, so after a first refusal it acts on the follow-up dialog, not
        // the first one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Waits by peeking, then takes the intent off the recorded starts.
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void agreeingShowsTheDefaultSplashThenTheMainScreen() {
        // With no cached launch_data there is no prefetched splash, so the default fragment must
        // be chosen.
        KVCache.getInstance().remove("launch_data");
        LaunchActivity launch = launch(false);
        TestApp.waitFor(() -> TimeUtil.getServerTime() == 1700000000000L);
        assertEquals("35", backend.last("zzgbaselogic/getClientInitInfo").fields.get("osVersion"));

        clickOnDialog(R.id.ad2);

        // Clicking ad2 must have stored the acceptance.
        assertTrue(PrivacyDialogHelper.isPrivacyAccepted());
        assertTrue(launch.getSupportFragmentManager().findFragmentById(R.id.mj) instanceof LaunchDefaultFragment);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void refusingTwiceEndsTheApp() {
        LaunchActivity launch = launch(false);

        // ace refuses once; the follow-up dialog's title text is checked.
        clickOnDialog(R.id.ace);
        assertEquals("您需要同意本隐私政策\n才能继续使用切克",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title_text)).getText().toString());
        clickOnDialog(R.id.common_dialog_operate_one_btn);
        // 300 ms of looper time lets work posted with a short delay after the second refusal run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertFalse(PrivacyDialogHelper.isPrivacyAccepted());
        assertTrue(launch.isFinishing());
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void refusingSendsNoDeviceInfoWhenTheScreenCloses() {
        AppUtils.getTempPrefs().setBoolean("key_privacy_permission", false);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        clickOnDialog(R.id.ace);
        clickOnDialog(R.id.common_dialog_operate_one_btn);
        // drops the records sent before the refusal
        while (shadowOf(app).getNextStartedService() != null) {
        }

        // Records started before the refusal were drained above, so the loop below sees only
        // services started from here on.
        launch.destroy();

        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Log records are read from started service intents; none may carry the deviceInfo
            // page type.
            assertNotEquals("deviceInfo", i.getStringExtra(LogRecord.KEY_PAGE_TYPE));
        }
    }

    @Test
    public void aPrefetchedSplashIsShownAndATapOpensItsLink() {
        // beginTime is one minute back (60_000 ms) and endTime one hour ahead (3_600_000 ms) of
        // the real clock, so the entry is inside its window while the test runs.
        long now = System.currentTimeMillis();
        backend.reply("zzggoodslogic/getLaunchOperation", "{\"launchImageArr\":[{\"imageUrl\":\"https://img.market.example/s.png\","
                + "\"jumpUrl\":\"check://jump/core/search/jump\",\"optId\":\"o1\",\"beginTime\":\"" + (now - 60_000)
                + "\",\"endTime\":\"" + (now + 3_600_000) + "\"}]}");
        SplashHelper.requestLaunchData();
        // Waiting until the cached LaunchDataVo is valid keeps the launch from racing the
        // prefetch.
        TestApp.waitFor(() -> LaunchDataVo.isValid(KVCache.getInstance().getObject("launch_data", LaunchDataVo.class)));

        LaunchActivity launch = launch(true);
        // One more idle lets the splash fragment finish its posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launch.getSupportFragmentManager().findFragmentById(R.id.mj) instanceof LaunchImageFragment);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.ad_).getVisibility());
        // The tap on the image starts main with the splash's jumpUrl passed in KEY_FOR_JUMP_URL.
        launch.findViewById(R.id.image).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("check://jump/core/search/jump", main.getStringExtra("KEY_FOR_JUMP_URL"));
    }
}
