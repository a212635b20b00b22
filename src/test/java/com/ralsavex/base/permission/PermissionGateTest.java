/*
 * Tests the storage permission check before a page starts, under Robolectric: tapTitleButton opens
 * a web page, has its script set a right title button that links to a second page, taps it, and
 * checks that storage was requested and that only the system's permission screen was started. The
 * tests then pass a grant or a denial to onRequestPermissionsResult and check whether the second
 * page starts.
 */
package com.ralsavex.base.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.webview.WebPageTest;
import com.ralsavex.check.common.webview.WebviewActivity;
import com.ralsavex.uilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission gate on page starts: a screen that needs storage (here a second web page, opened
 * from the first page's title button) starts only once the permission is there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PermissionGateTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Opens a page whose title button opens another page, taps it and checks what was asked. */
    private WebviewActivity tapTitleButton() {
        WebviewActivity page = WebPageTest.open("https://m.shop.example/first.html");
        WebPageTest.js(page, "setRightButton", "{\"type\":0,\"label\":\"More\",\"url\":\"https://m.shop.example/next.html\"}");
        page.findViewById(com.ralsavex.check.R.id.a4p).performClick();
        assertArrayEquals(STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // Taking the next started activity removes it from the queue, so later checks see only
        // what starts after the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, // the system asks, the page waits
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        return page;
    }

    @Test
    public void grantedPermissionLetsThePageStart() {
        WebviewActivity page = tapTitleButton();

        // The grant is recorded in the app as well as passed in the result array, so the page sees
        // the permission whichever way it reads it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        page.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The second page must be started with its address as the url extra.
        assertEquals("https://m.shop.example/next.html", next.getStringExtra("url"));
    }

    @Test
    public void deniedPermissionExplainsAndKeepsTheBlockingPageClosed() {
        WebviewActivity page = tapTitleButton();

        page.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog help = ShadowDialog.getLatestDialog();
        TextView message = help.findViewById(R.id.zz_alert_message);
        // The help dialog's message must contain the expected wording; the message itself is the
        // failure text.
        assertTrue(message.getText().toString(), message.getText().toString().contains("访问相册"));
        // Choosing the negative button must leave the second page unstarted.
        help.findViewById(R.id.zz_alert_negative).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
