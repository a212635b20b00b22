/*
 * Robolectric tests of CertifyStateChecker.checkUserCertified against a stubbed checkCertification
 * reply. An answer that needs verification reports false and shows a dialog whose button opens the
 * web address it carries. A certified answer reports true with no dialog, and a backend error
 * reports false with no dialog. Each test stubs the reply first, then check() hosts a fragment,
 * runs the checker and waits for its callback; dialog() then searches that host's fragments. A
 * last test serializes both notice value classes with a button in their list.
 */
package com.ralsavex.check.base.realpersonauth;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.realpersonauth.certify.CertifyStateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The real-person check a publishing screen runs before it goes on (checkCertification). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RealPersonCheckTest {

    /**
     * Holds the callback result; it stays null until the checker answers, and check() waits on
     * exactly that.
     */
    private final AtomicReference<Boolean> certified = new AtomicReference<>();
    private FragmentActivity host;

    /** A screen's fragment runs the check, as the publish and goods screens do. */
    private void check() {
        // A fresh host per call; dialog() reads this host's fragment manager, so check() must run
        // before dialog().
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment screen = new BaseFragment();
        // commitNow attaches the fragment synchronously, so the checker gets an added fragment.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        CertifyStateChecker.checkUserCertified(screen, certified::set);
        TestApp.waitFor(() -> certified.get() != null);
    }

    /**
     * Returns the first DialogFragment among the host's fragments, or null when none is attached.
     */
    private DialogFragment dialog() {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void uncertifiedUserIsAskedToVerifyAndSentToTheVerifyPage() {
        // isNeedCertify "1" with one button whose mUrl carries a URL-encoded web address; the
        // click below must start an activity with that address decoded as its url extra.
        TestApp.backend().reply("zzggoodslogic/checkCertification", "{\"isNeedCertify\":\"1\",\"alertWinInfo\":"
                + "{\"retButtons\":[{\"buttonDesc\":\"Verify now\",\"mUrl\":\"check://jump/core/web/jump?url=https%3A%2F%2Fm.shop.example%2Fverify\"}]}}");

        check();

        assertEquals(false, certified.get());
        // The dialog appears after the callback, so the test waits until both the fragment and its
        // Dialog exist.
        TestApp.waitFor(() -> dialog() != null && dialog().getDialog() != null);
        Button verify = dialog().getDialog().findViewById(R.id.bt_verify);
        assertEquals("Verify now", verify.getText().toString());
        // Drains the main looper so the dialog's views are laid out before their heights are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        View picture = dialog().getDialog().findViewById(R.id.iv_background), close = dialog().getDialog().findViewById(R.id.iv_close);
        // the picture shows and the close is a mark, not a white sheet over the dialog
        assertTrue(picture.getHeight() > verify.getHeight() && close.getHeight() > 0 && close.getHeight() < verify.getHeight());
        verify.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.shop.example/verify", next.getStringExtra("url"));
    }

    @Test
    public void certifiedUserGoesOnWithoutDialog() {
        TestApp.backend().reply("zzggoodslogic/checkCertification", "{\"isNeedCertify\":\"0\"}");
        check();
        assertEquals(true, certified.get());
        assertNull(dialog());
    }

    @Test
    public void serverRefusalCountsAsNotCertified() {
        // Error code 5 with a message; the check must still report false, and last(...) shows the
        // request really was sent.
        TestApp.backend().replyError("zzggoodslogic/checkCertification", 5, "busy");
        check();
        assertEquals(false, certified.get());
        assertNotNull(TestApp.backend().last("zzggoodslogic/checkCertification"));
        assertNull(dialog());
    }

    /** The verify notice and its buttons are Serializable, both copies of it. */
    @Test
    public void punishNoticeWithAButtonSerializes() throws Exception {
        com.ralsavex.check.support.ui.dialog.punish.UserPunishVo notice = new com.ralsavex.check.support.ui.dialog.punish.UserPunishVo();
        notice.setRetButtons(new ArrayList<>(Collections.singletonList(new com.ralsavex.check.support.ui.dialog.punish.UserPunishBtnVo())));
        com.ralsavex.uilib.vo.UserPunishVo uiNotice = new com.ralsavex.uilib.vo.UserPunishVo();
        uiNotice.setRetButtons(Collections.singletonList(new com.ralsavex.uilib.vo.UserPunishBtnVo()));
        // writeObject throws NotSerializableException if a notice or a button in its list is not
        // Serializable, which fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(notice);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(uiNotice);
    }
}
