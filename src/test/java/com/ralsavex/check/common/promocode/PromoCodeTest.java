/*
 * Checks the clipboard promo code on the web screen. Each test puts text on the clipboard, queues
 * replies for the code page and claim requests, opens a page with WebPageTest.open and looks for
 * the DialogFragment the screen shows. A clip that is only the code is sent and then cleared from
 * the clipboard. It is offered in a dialog whose parts must all lie inside its window, and tapping
 * claim shows the reply message in a toast. Clip text with other words around the code sends no
 * request and shows no dialog.
 */
package com.ralsavex.check.common.promocode;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.webview.WebPageTest;
import com.ralsavex.check.common.webview.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A promo code copied from elsewhere is found on the clipboard when a screen starts, and claimed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PromoCodeTest {

    /**
     * The Robolectric application's clipboard, which the screen under test also reads.
     */
    private final ClipboardManager clipboard = (ClipboardManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PromoCodeManager.currentActivity = null; // no screen of an earlier test is still in front
    }

    /**
     * Returns the first DialogFragment among the screen's fragments, or null when none is shown.
     */
    private static DialogFragment dialog(WebviewActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void copiedCodeIsOfferedAndClaimed() {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "check-AB12cd-check"));
        TestApp.backend().reply("zzgorderlogic/getSaleCodePage",
                "{\"userShareHead\":\"Ann sends you a coupon\",\"userShareDesc\":\"5 off\",\"buttonType\":\"1\"}");
        TestApp.backend().reply("zzgorderlogic/getRedForSaleCode", "{\"msg\":\"Coupon added\"}");

        WebviewActivity screen = WebPageTest.open("https://m.shop.example/home.html");
        // Waits for both the fragment and its Dialog, since getDialog stays null until the dialog
        // has been created.
        TestApp.waitFor(() -> dialog(screen) != null && dialog(screen).getDialog() != null);

        assertEquals("check-AB12cd-check", TestApp.backend().last("getSaleCodePage").fields.get("content"));
        // Once the code has been read, the clip is replaced with empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView head = dialog(screen).getDialog().findViewById(R.id.adk);
        assertEquals("Ann sends you a coupon", head.getText().toString());
        View box = dialog(screen).getDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.ad6, R.id.qg, R.id.image, R.id.qi, R.id.adk}) { // claim, close, pictures, words: on screen
            View v = box.findViewById(id);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // at[1] is the view's top on screen; each part needs a size and a bottom no lower than
            // the window's decor height.
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= box.getHeight());
        }

        dialog(screen).getDialog().findViewById(R.id.ad6).performClick();
        TestApp.waitFor(() -> TestApp.backend().last("getRedForSaleCode") != null && ShadowToast.getLatestToast() != null);
        assertEquals("check-AB12cd-check", TestApp.backend().last("getRedForSaleCode").fields.get("content"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message);
        assertEquals("Coupon added", toast.getText().toString());
    }

    @Test
    public void otherClipboardTextSendsNothing() {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "see check-AB12cd-check now"));
        // Request count before the screen opens; only requests made after it are checked.
        int before = TestApp.backend().requests().size();

        WebviewActivity screen = WebPageTest.open("https://m.shop.example/home.html");

        for (int i = before; i < TestApp.backend().requests().size(); i++) {
            assertEquals(false, TestApp.backend().requests().get(i).path.endsWith("getSaleCodePage"));
        }
        assertNull(dialog(screen));
    }
}
