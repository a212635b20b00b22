/*
 * Runs the web page's share flow end to end under Robolectric. Each test opens a page, has its
 * script call share with SHARE, and taps one cell of the platform grid in the dialog that appears.
 * It then checks what reached the platform SDK class or the clipboard, and which JavaScript the
 * app evaluated back on the page. setUp puts the test's WeChatApiStub in WxApiHolder and writes a
 * small PNG before any page opens. Backend replies must be registered before shareFromSheet,
 * because the tap is what sends the request.
 */
package com.ralsavex.check.support.share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.webview.WebPageTest;
import com.ralsavex.check.common.webview.WebviewActivity;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.check.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.wechat.WeChatApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet a web page opens: WeChat, QQ, Weibo and copy link, each on its stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShareSheetTest {

    /**
     * The JSON the page hands to the share call. Only title and url are asserted downstream, and
     * url is always matched with startsWith, so anything the app appends after it does not fail a
     * test.
     */
    private static final String SHARE = "{\"title\":\"Nice find\",\"content\":\"Look at this\","
            + "\"url\":\"https://m.shop.example/g/1\",\"picPath\":\"https://static.shop.example/share/t.png\","
            + "\"callback\":\"page.onShare\"}";

    /**
     * JUnit builds a new test instance per test, so every test gets a fresh WeChatApiStub whose
     * sent() list starts empty.
     */
    private final WeChatApiStub weChat = new WeChatApiStub(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws IOException {
        // Must happen before the page opens, so the share path finds this instance rather than
        // whatever an earlier test left in the static holder.
        WxApiHolder.wxApi = weChat;
        // Granted before the page opens, so the flow runs as if the user had already allowed
        // storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file name matches the end of picPath. mkdirs is needed because the share folder does
        // not exist in a fresh data directory, and FileOutputStream would throw without it.
        File thumb = new File(TestApp.backend().dataDir(), "files/share/t.png");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // A 60x60 bitmap compressed as PNG (quality 100 is ignored for lossless PNG). The
            // WeChat test later requires non-empty thumbData.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the page, lets it ask for the share sheet and picks the platform at that cell. */
    private WebviewActivity shareFromSheet(int cell) {
        WebviewActivity page = WebPageTest.open("https://m.shop.example/goods.html");
        WebPageTest.js(page, "share", SHARE);
        // Keeps the last DialogFragment found in the fragment list. If none was added, sheet stays
        // null and the getDialog call below fails the test with a NullPointerException.
        DialogFragment sheet = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            sheet = f instanceof DialogFragment ? (DialogFragment) f : sheet;
        }
        // Idling the main looper lets the dialog show and lay out its grid, so view holders exist
        // when they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Touches are given to the dialog window's decor view, so they pass through the same view
        // routing a real finger would.
        View window = sheet.getDialog().getWindow().getDecorView(); // as laid out on the screen
        RecyclerView platforms = window.findViewById(R.id.dz);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, for
        // example one scrolled out of the grid, hence the assertion.
        RecyclerView.ViewHolder shown = platforms.findViewHolderForAdapterPosition(cell);
        assertNotNull("platform " + cell + " is not laid out on the sheet", shown);
        View item = shown.itemView;
        int[] at = new int[2];
        item.getLocationInWindow(at);
        // getLocationInWindow gives window-relative coordinates, which is what the decor view
        // expects. A cell at (0, 200) of size 180x240 gives x = 90, y = 320.
        float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f; // a finger on the cell
        // DOWN at time 0 and UP at 10 ms on the same point reads as a click, not a long press or a
        // drag.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handler and whatever it posts before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String lastJs(WebviewActivity page) {
        // String.valueOf turns a null (nothing evaluated yet) into the text "null", so the
        // contains checks inside waitFor never throw.
        return String.valueOf(shadowOf(WebPageTest.webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void weChatGetsTheCardAndThePageHearsItWasSent() {
        WebviewActivity page = shareFromSheet(0);
        // The send may happen off the test thread, so the test polls until the stub records a
        // request.
        TestApp.waitFor(() -> !weChat.sent().isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.sent().get(0);
        assertEquals("Nice find", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("https://m.shop.example/g/1"));
        assertTrue(req.message.thumbData.length > 0);

        // The next activity started app-wide is handed to WXEntryActivity. Building it runs its
        // answer handling, which should end with the success wording evaluated on the page.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        TestApp.waitFor(() -> lastJs(page).contains("分享成功"));
    }

    /** QQ, started for result under the request code, answers the page. */
    private static void qqAnswers(WebviewActivity page, int request, int resultCode, String result) {
        // A one-element array lets the lambda store what it popped, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] qq = new ShadowActivity.IntentForResult[1];
        // Each poll pops one start-for-result from the page. The loop ends at the first one, whose
        // request code must then match.
        TestApp.waitFor(() -> (qq[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(request, qq[0].requestCode);
        // The answer goes back to the page with the outcome text under the "result" extra; null
        // leaves the extra empty.
        shadowOf(page).receiveResult(qq[0].intent, resultCode, new Intent().putExtra("result", result));
    }

    @Test
    public void qqSuccessReachesThePage() {
        WebviewActivity page = shareFromSheet(2);
        qqAnswers(page, 10103, Activity.RESULT_OK, "complete");
        TestApp.waitFor(() -> lastJs(page).contains("分享成功"));
        // Tencent.lastShare is a static the test reads to see what was handed to the QQ SDK.
        assertEquals("Nice find", Tencent.lastShare.getString("title"));
        assertTrue(Tencent.lastShare.getString("targetUrl").startsWith("https://m.shop.example/g/1"));
    }

    @Test
    public void qZoneCancelReachesThePage() {
        WebviewActivity page = shareFromSheet(3);
        qqAnswers(page, 10104, Activity.RESULT_CANCELED, null);
        TestApp.waitFor(() -> lastJs(page).contains("分享取消"));
    }

    @Test
    public void weiboSharesTheShortLink() {
        // Registered before the tap, because sharing to Weibo asks this endpoint for a short link
        // first.
        TestApp.backend().reply("zz/transfer/longToTiny", "{\"url\":\"https://t.shop.example/Ab1\"}");
        WebviewActivity page = shareFromSheet(4);
        Intent[] weibo = new Intent[1];
        // Each poll pops one started activity, so any activity started before WBShareActivity is
        // consumed and dropped.
        TestApp.waitFor(() -> (weibo[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && weibo[0].getComponent().getClassName().equals(WBShareActivity.class.getName()));

        assertTrue(weibo[0].getStringExtra("SHARE_WEIBO_TEXT").contains("https://t.shop.example/Ab1"));
        // The request to the shortening endpoint must carry the page's long url.
        assertTrue(TestApp.backend().last("zz/transfer/longToTiny").fields.toString().contains("m.shop.example/g/1"));

        Bundle auth = new Bundle(); // the user signs in to Weibo
        auth.putString("access_token", "wb-token");
        auth.putString("expires_in", "3600");
        // SsoHandler.authValues is static. It is reset in the finally block so no later test
        // inherits a signed-in Weibo.
        SsoHandler.authValues = auth;
        ActivityController<WBShareActivity> wb = Robolectric.buildActivity(WBShareActivity.class, weibo[0]);
        try {
            wb.setup();
            TestApp.waitFor(() -> WeiboShareSDK.lastRequest != null);
        } finally {
            SsoHandler.authValues = null;
        }
        assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.contains("https://t.shop.example/Ab1"));

        // newIntent delivers Weibo's answer with error code 2. The activity's recorded result code
        // and intent are then passed back to the page as a result for the original intent.
        wb.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 2)); // Weibo answers: failed
        shadowOf(page).receiveResult(weibo[0], shadowOf(wb.get()).getResultCode(), shadowOf(wb.get()).getResultIntent());
        TestApp.waitFor(() -> lastJs(page).contains("分享失败"));
    }

    @Test
    public void copyLinkPutsTheServedWordingOnTheClipboard() {
        // The clipboard must get this served wording, not the page's own title and url.
        TestApp.backend().reply("getmsharecommon", "{\"shareWording\":\"Nice find https://t.shop.example/c9\"}");
        shareFromSheet(5);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // contentEquals compares the clip's CharSequence text without converting it first.
        TestApp.waitFor(() -> clipboard.hasPrimaryClip()
                && "Nice find https://t.shop.example/c9".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertTrue(TestApp.backend().last("getmsharecommon").fields.toString().contains("m.shop.example/g/1"));
    }
}
