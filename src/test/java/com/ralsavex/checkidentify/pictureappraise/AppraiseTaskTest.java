/*
 * Drives the QC task page opened by the core/identifyTask route. setUp logs in and registers the
 * two queries the page makes on opening: basic info with pictures and descriptions, and the result
 * template with its option groups. open() waits until stateLayout holds one view per group and the
 * list has rows. Clicking a group opens the reason dialog, and its chosen option and description
 * are sent with submitQcResult. A success finishes the page with a toast; an error reply keeps the
 * page open and toasts the server's message. The last test covers the share sheet and history link
 * served in the basic info.
 */
package com.ralsavex.checkidentify.pictureappraise;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.checkidentify.pictureappraise.activity.AppraiseSystemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.checkidentify.IdentifyPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** core/identifyTask: a QC task's pictures, its result groups, the reason dialog and the submit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppraiseTaskTest {

    private final BackendStub backend = TestApp.backend();

    @Before
    public void setUp() {
        logIn();
        // pics is one string of picture URLs separated by "|". photoParams holds two entries.
        backend.reply("zzc2bapplogic/queryQcBasicInfo", "{\"spuId\":\"9\",\"spuDesc\":\"Bag X\",\"pics\":\"http://p/a.jpg|http://p/b.jpg\","
                + "\"userDesc\":\"bought 2019\",\"photoParams\":[{\"pic\":\"http://p/1.jpg\"},{\"pic\":\"http://p/2.jpg\"}]}");
        // Group g1 has two options with valueIds 1 and 2, and g2 has one with valueId 3. The
        // chosen valueId is what submitQcResult sends as result.
        backend.reply("zzc2bapplogic/queryQcTemplate", "{\"groups\":[{\"groupId\":\"g1\",\"groupName\":\"Genuine\",\"bgColor\":\"#00FF00\","
                + "\"options\":[{\"valueId\":\"1\",\"valueName\":\"ok\"},{\"valueId\":\"2\",\"valueName\":\"fine\"}]},"
                + "{\"groupId\":\"g2\",\"groupName\":\"Fake\",\"options\":[{\"valueId\":\"3\",\"valueName\":\"bad\"}]}]}");
    }

    private FragmentActivity open() {
        // taskId qc-7 from the link comes back in requests as qcChainOrderId.
        FragmentActivity page = start(route("check://jump/core/identifyTask/jump?taskId=qc-7"));
        // Waits for two child views, one per template group, and for list rows. Both conditions
        // are needed, so no test reads a half-loaded page.
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.stateLayout)).getChildCount() == 2
                && ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        return page;
    }

    private static void submitFirstGroup(FragmentActivity page) {
        ((ViewGroup) page.findViewById(R.id.stateLayout)).getChildAt(0).performClick();
        dialog(page, "CheckOrderAppraiseSystemReasonDialog").findViewById(R.id.tv_reason_submit).performClick();
    }

    @Test
    public void chosenResultIsSubmittedAndThePageCloses() {
        FragmentActivity page = open();
        // setUp's basic info has no shareParam or historyUrl, and both controls stay hidden. The
        // share test serves both and clicks them.
        assertEquals(View.GONE, page.findViewById(R.id.title_bar_share).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_appraise_history).getVisibility());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Row 0 shows spuDesc and row 1 shows userDesc, both from the basic-info reply.
        assertEquals("Bag X", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("bought 2019", ((TextView) row(list, 1).findViewById(R.id.user_desc)).getText().toString());
        assertEquals("qc-7", backend.last("zzc2bapplogic/queryQcTemplate").fields.get("qcChainOrderId"));
        // Registered before the submit click so the request finds a reply.
        backend.reply("zzc2bapplogic/submitQcResult", "{}");

        ViewGroup groups = page.findViewById(R.id.stateLayout);
        assertEquals("Genuine", ((TextView) groups.getChildAt(0)).getText().toString());
        groups.getChildAt(0).performClick();
        View dialog = dialog(page, "CheckOrderAppraiseSystemReasonDialog");
        RadioGroup options = dialog.findViewById(R.id.rg_reason_options);
        assertEquals(2, options.getChildCount());
        // The second radio button is valueId 2, which the submit must send as result "2".
        options.getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.et_reason_desc)).setText("stitching right");
        dialog.findViewById(R.id.tv_reason_submit).performClick();

        // Polled, because the page finishes only after the submit reply arrives.
        waitFor(page::isFinishing);
        BackendStub.Received sent = backend.last("zzc2bapplogic/submitQcResult");
        assertEquals("qc-7", sent.fields.get("qcChainOrderId"));
        assertEquals("2", sent.fields.get("result"));
        assertEquals("stitching right", sent.fields.get("checkDesc"));
        assertEquals("提交成功", toast());
    }

    @Test
    public void aRefusedSubmitSaysWhyAndThePageStays() {
        FragmentActivity page = open();
        // The error reply carries code 3 and a message. The page must toast that message and stay
        // open.
        backend.replyError("zzc2bapplogic/submitQcResult", 3, "task already judged");

        submitFirstGroup(page);

        waitFor(() -> "task already judged".equals(toast()));
        assertEquals("1", backend.last("zzc2bapplogic/submitQcResult").fields.get("result"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void shareOpensTheShareSheetAndHistoryItsPage() {
        // Registered after setUp's reply to the same path. The test relies on this later reply
        // being the one served when open() runs.
        backend.reply("zzc2bapplogic/queryQcBasicInfo", "{\"spuDesc\":\"Bag X\",\"historyUrl\":\"check://jump/order/detail/jump?orderId=h-1\","
                + "\"shareParam\":{\"title\":\"My bag\",\"url\":\"https://m.example/s\"},\"photoParams\":[{\"pic\":\"http://p/1.jpg\"},{\"pic\":\"http://p/2.jpg\"}]}");
        FragmentActivity page = open();

        page.findViewById(R.id.title_bar_share).performClick();
        View sheet = dialog(page, "shareDialog");
        RecyclerView platforms = sheet.findViewById(R.id.dz);
        // The platform grid must be visible with a real height, not collapsed to zero.
        assertTrue(platforms.isShown() && platforms.getHeight() > 0);
        // The grid's on-screen rectangle must not overlap the rectangle of the R.id.dk view.
        assertFalse(Rect.intersects(onScreen(platforms), onScreen(sheet.findViewById(R.id.dk))));
        // Registered before the tap, because copying the link asks this endpoint for the wording.
        backend.reply("getmsharecommon", "{\"shareWording\":\"My bag https://t.example/c\"}");
        View copy = null;
        // Finds the cell whose a_p text matches the copy-link wording, keeping the last match. If
        // none matches, copy stays null and tap fails on it.
        for (int i = 0; i < platforms.getChildCount(); i++) {
            TextView name = platforms.getChildAt(i).findViewById(R.id.a_p);
            copy = "复制链接".contentEquals(name.getText()) ? platforms.getChildAt(i) : copy;
        }
        tap(sheet, copy); // a finger on the grid's copy-link cell picks that platform
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip() && "My bag https://t.example/c".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        page.findViewById(R.id.tv_appraise_history).performClick();
        // The history link served in basic info is a route whose orderId query parameter comes
        // through as the h-1 extra.
        assertEquals("h-1", nextStarted().getStringExtra("orderId"));
    }

    private static Rect onScreen(View v) {
        int[] at = new int[2];
        // Screen coordinates are used so the grid and the other view, or a target and its window,
        // can be compared on the same axes.
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A finger tap at the middle of the target, given to the window that holds it. */
    private static void tap(View window, View target) {
        Rect r = onScreen(target), w = onScreen(window);
        // Converts to window-relative coordinates by subtracting the window's screen origin. A
        // target centred at (540, 1700) in a window at (0, 1200) is tapped at (540, 500).
        float x = r.centerX() - w.left, y = r.centerY() - w.top;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP 10 ms apart on one point reads as a click.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
