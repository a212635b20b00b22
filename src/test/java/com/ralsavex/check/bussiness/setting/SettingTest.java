/*
 * Drives the settings page, the notification-setting page, the privacy page and the about page
 * through their deep links. BackendStub supplies canned replies and records what the pages send.
 * setUp grants storage permission and marks the user as logged in with a PPU, and every test
 * relies on that before a page opens. Each test registers its replies before opening its page, so
 * the first request already has an answer. Views are found either by the visible text of their row
 * through row, or by resource id.
 */
package com.ralsavex.check.bussiness.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.login.AccountPages;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.check.support.ui.common.ZZSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the small pages it opens: notifications, privacy, about. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SettingTest {

    /**
     * Canned replies registered here are what the pages receive, and each test sets its own before
     * opening a page.
     */
    private final BackendStub backend = TestApp.backend();
    /**
     * Recorder of the requests the account pages send. The notification test reads it with
     * last(name) to see the switch value and to tell a new request from an earlier one.
     */
    private final AccountPages.Since sent = AccountPages.since();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The logout test later checks that this PPU has been cleared to an empty string.
        UserLoginInfo.getInstance().setPPU("PPU1");
        UserLoginInfo.getInstance().setIsAuthorized(true);
    }

    /** The row (clickable ancestor) of the text shown on the page, or null. */
    private static View row(View view, String text) {
        // Depth-first search in which the first TextView whose text equals the given one exactly
        // wins; its ancestors are then climbed until one has a click listener. If none has a
        // listener, the climb stops at the topmost View, so the result may not be clickable. Null
        // comes back only when no TextView matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so the earliest match in layout order is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheVerificationRowAndOpenAddressManagement() {
        backend.reply("getcertificationstatus", "1");
        Activity page = AccountPages.open("check://jump/core/setting/jump");
        View root = page.findViewById(android.R.id.content);

        // The address row is clicked only after the verification row has appeared, which means the
        // page has already rendered from the status reply.
        TestApp.waitFor(() -> row(root, "实人认证") != null);
        row(root, "地址管理").performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), next.getComponent().getClassName());
        // The address page must be started with enter_state_type_key 1, and the 0 default makes a
        // missing extra fail this check.
        assertEquals(1, next.getIntExtra("enter_state_type_key", 0));
    }

    @Test
    public void logoutAfterConfirmClearsTheSession() {
        backend.reply("getcertificationstatus", "0");
        Activity page = AccountPages.open("check://jump/core/setting/jump");
        assertEquals(View.VISIBLE, page.findViewById(R.id.a7x).getVisibility());

        // Clicking a7x brings up a confirm dialog; the session is cleared and the page finished
        // only after AccountPages.confirmDialog.
        page.findViewById(R.id.a7x).performClick();
        AccountPages.confirmDialog();

        assertFalse(UserLoginInfo.getInstance().haveLogged());
        assertEquals("", UserLoginInfo.getInstance().getPpu());
        assertTrue(page.isFinishing());
    }

    @Test
    public void notificationSwitchIsSentAndTurnsBackWhenTheServerRefuses() {
        backend.reply("zzgbaselogic/updateNotifySetting", "{}");
        Activity page = AccountPages.open("check://jump/core/notificationSetting/jump");
        ZZSwitchView toggle = page.findViewById(R.id.a9x);
        boolean was = toggle.isChecked();

        toggle.performClick();
        // Advances the main looper clock by 320 ms, so anything the click posted with a delay of
        // up to that length runs before the wait for the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        TestApp.waitFor(() -> sent.last("updateNotifySetting") != null);
        // The sent value is the new state: a switch that was off sends "1", and one that was on
        // sends "0".
        assertEquals(was ? "0" : "1", sent.last("updateNotifySetting").fields.get("switch"));
        // Kept so that the second round can wait for a request other than this one.
        BackendStub.Received first = sent.last("updateNotifySetting");
        TestApp.waitFor(() -> toggle.isChecked() != was);

        backend.replyError("zzgbaselogic/updateNotifySetting", 3, "busy");
        toggle.performClick();
        // The click flips the switch at once, before any reply, so here it is back at the state it
        // had when the page opened.
        assertEquals(was, toggle.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        TestApp.waitFor(() -> sent.last("updateNotifySetting") != first);
        // After the refusal the switch returns to where it was before the second click, which is
        // the opposite of was.
        TestApp.waitFor(() -> toggle.isChecked() != was);
    }

    @Test
    public void privacyPageShowsWhichPermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With camera granted and coarse location denied, the acs and acv labels must read strings
        // l3 and l2 respectively.
        Activity page = AccountPages.open("check://jump/core/privacySetting/jump");

        assertEquals(page.getString(R.string.l3), ((TextView) page.findViewById(R.id.acs)).getText().toString());
        assertEquals(page.getString(R.string.l2), ((TextView) page.findViewById(R.id.acv)).getText().toString());
    }

    @Test
    public void aboutChecksForAnUpdateAndOffersIt() {
        backend.reply("zzgbaselogic/appCheckUpdate",
                "{\"versionNumber\":\"99.0.0\",\"url\":\"http://dl.example/check.apk\",\"description\":\"Faster\",\"updateType\":\"0\"}");
        Activity page = AccountPages.open("check://jump/core/aboutCheck/jump");

        View update = row(page.getWindow().getDecorView(), "检查更新");
        update.performClick();

        // The ss view inside the clicked row becomes visible, and then the dialog appears carrying
        // the reply's description.
        TestApp.waitFor(() -> update.findViewById(R.id.ss).getVisibility() == View.VISIBLE);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content_text) != null);
        assertEquals("Faster", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_content_text)).getText().toString());
        // The g text still starts with V1.9.0, not with the 99.0.0 offered by the reply.
        assertTrue(((TextView) page.findViewById(R.id.g)).getText().toString().startsWith("V1.9.0"));

        android.widget.ImageView back = page.findViewById(R.id.pc); // the title bar's back
        // The back image must have a drawable, be shown and have a nonzero size, so a view that is
        // hidden or laid out at zero size fails before the click.
        assertTrue(back.getDrawable() != null && back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
