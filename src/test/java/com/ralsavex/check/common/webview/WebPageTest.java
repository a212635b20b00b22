/*
 * Tests the web screen with the page's script played by the test. open goes through the router as
 * an app link does, after queuing a host list reply that puts the page's host on the allowed list.
 * It then waits until the WebView has a url. js calls the bridge's executeCmd on a thread of its
 * own and then idles the main looper so the UI work the command posted has run. Answers are read
 * from the views and from the last JavaScript the WebView evaluated, of the form
 * javascript:callback('0', ...) with a JSON payload.
 */
package com.ralsavex.check.common.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.GoodsPages;
import com.ralsavex.check.base.pictureselect.activity.SelectPictureActivityVersionTwo;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.login.vo.UserLoginInfo;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page (route core/web): the page's script is played by the test, calling the bridge object
 * the page gets ("ralsavexMApplication") as a page's JS would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WebPageTest {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the web page for the url through the router, as a link in the app does. */
    public static WebviewActivity open(String url) {
        // Queued on every open; a page on a host outside this list has its commands refused, as
        // hostOffTheListGetsNoCommand shows.
        TestApp.backend().reply("getmhostlist", "{\"hosts\":[\"shop.example\"]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Uri.encode keeps the page url, with its slashes and any query, as one parameter of the
        // route.
        Router.parseUrl("check://jump/core/web/jump?url=" + Uri.encode(url)).startFrom(from);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        TestApp.waitFor(() -> webView(activity) != null && webView(activity).getUrl() != null);
        return activity;
    }

    public static WebView webView(WebviewActivity activity) {
        // Null until the fragment has made its WebView; otherwise unwraps the fragment's wrapper
        // to the platform WebView that Robolectric shadows.
        return activity.webviewFragment.getWebView() == null ? null
                : activity.webviewFragment.getWebView().getOrignalWebView();
    }

    /** A page's call of ralsavexMApplication.executeCmd, made on a thread of its own as the JS bridge does. */
    public static void js(WebviewActivity activity, String command, String args) {
        // The object the screen registered under this name as a JavaScript interface, read back
        // from the shadow.
        WebviewJsBridge bridge = (WebviewJsBridge) ((ShadowWebView) shadowOf(webView(activity)))
                .getJavascriptInterface("ralsavexMApplication");
        Thread page = new Thread(() -> bridge.executeCmd(command, args));
        page.start();
        // Waits for the command thread to end and for the host list to be fetched, since commands
        // are checked against it. Idling the main looper then runs what the command posted before
        // the caller asserts.
        TestApp.waitFor(() -> !page.isAlive() && WebviewDomainWhiteList.getInstance().hasFetchedHosts());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void listedPageSetsTheTitleAndGetsItsCallback() {
        WebviewActivity activity = open("https://m.shop.example/act/index.html");
        assertTrue(webView(activity).getUrl().startsWith("https://m.shop.example/act/index.html"));
        WebView page = webView(activity);
        // The shadow loads nothing, so the finished-page callback is fired by hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl()); // the page has loaded
        GoodsPages.idleFor(100); // the next frame lays it out
        // Fragment view height must equal the title bar aaq plus the WebView's measured height.
        assertEquals("the page fills the screen below the title bar", activity.webviewFragment.getView().getHeight(),
                activity.findViewById(R.id.aaq).getHeight() + page.getMeasuredHeight());
        assertNull(GoodsPages.text(activity.getWindow().getDecorView(), "a4p")); // no id name before the page sets a text
        assertFalse("no search mark on a plain page", activity.findViewById(R.id.we).isShown());

        js(activity, "setTitle", "{\"title\":\"Spring sale\"}");
        assertEquals("Spring sale", ((TextView) activity.findViewById(R.id.a2)).getText().toString());

        js(activity, "getCookie", "{\"callback\":\"page.onCookie\"}");
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        // The callback receives '0' first, followed by its payload.
        assertTrue(js, js.startsWith("javascript:page.onCookie('0','"));

        js(activity, "setTitleBarButton", "{\"text\":\"More\",\"callback\":\"page.onMore\",\"items\":[{\"title\":\"Report\",\"operateId\":\"r\"},{\"title\":\"Help\",\"operateId\":\"h\"}]}");
        // The menu opens in a popup window, so its items are searched in the latest popup's
        // content view.
        GoodsPages.text(activity.getWindow().getDecorView(), "More").performClick(); // the button's menu opens
        GoodsPages.idleFor(100);
        TextView help = GoodsPages.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Help");
        assertTrue(help.getWidth() > 0 && help.getHeight() > 0);
        ((View) help.getParent()).performClick();
        js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        // The chosen item's operateId "h" is passed to the callback.
        assertTrue(js, js.startsWith("javascript:page.onMore('0','") && js.contains("\"h\""));
    }

    @Test
    public void hostOffTheListGetsNoCommand() {
        WebviewActivity activity = open("https://pages.other.example/x.html");
        TextView title = activity.findViewById(R.id.a2);
        String before = title.getText().toString();

        js(activity, "setTitle", "{\"title\":\"Hijacked\"}");

        // The title is unchanged, because a command from an unlisted host is not run.
        assertEquals(before, title.getText().toString());
    }

    @Test
    public void titleBarBackAndCloseShowTheirMarksAndBackLeavesThePage() {
        WebviewActivity activity = open("https://m.shop.example/act/index.html");
        GoodsPages.idleFor(100); // the next frame lays it out
        // Back c1 and close f4 must each show a drawable with a non-zero size once laid out.
        for (int id : new int[]{R.id.c1, R.id.f4}) {
            android.widget.ImageView mark = activity.findViewById(id);
            assertTrue(mark.getWidth() + "x" + mark.getHeight(), mark.getDrawable() != null && mark.isShown()
                    && mark.getWidth() > 0 && mark.getHeight() > 0);
        }
        // With no page history, back finishes the screen.
        activity.findViewById(R.id.c1).performClick(); // back on the first page leaves it
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginCallWhileLoggedOutOpensLoginAndTellsThePageTheOutcome() {
        WebviewActivity activity = open("https://m.shop.example/me.html");

        // While logged out, the login command starts LoginActivity.
        js(activity, "login", "{\"callback\":\"page.onLogin\"}");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Robolectric.buildActivity(LoginActivity.class, login).setup().get().finish(); // user backs out
        // The answer arrives only after the login page finishes, so the test waits for it. Backing
        // out gives code -1 with the failure message.
        TestApp.waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:page.onLogin('0','"));
        assertTrue(js, js.contains("\"code\":\"-1\",\"msg\":\"登录失败\""));
    }

    @Test
    public void loginCallWithoutArgumentsOpensLogin() {
        WebviewActivity activity = open("https://m.shop.example/me.html");

        // Empty arguments still open login, with no callback to answer.
        js(activity, "login", "");

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loggedInUserPassesTheLoginGates() {
        // Signed-in state for this test only; the finally block resets authorized so later tests
        // run logged out.
        UserLoginInfo.getInstance().setPPU("ppu-web");
        UserLoginInfo.getInstance().setIsAuthorized(true);
        try {
            WebviewActivity activity = open("https://m.shop.example/me.html");

            js(activity, "login", "{\"callback\":\"page.onLogin\"}");
            String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
            // Already signed in: answered at once with code 0 and no login page started.
            assertTrue(js, js.contains("\"code\":\"0\",\"msg\":\"登录成功\""));

            // The button asks for login, but the user is already signed in, so tapping it opens
            // its url directly.
            js(activity, "setRightButton", "{\"type\":0,\"label\":\"Rules\",\"url\":\"https://m.shop.example/rules.html\",\"needLogin\":\"1\"}");
            TextView right = activity.findViewById(R.id.a4p);
            assertEquals("Rules", right.getText().toString());
            GoodsPages.idleFor(100);
            // The right button's right edge must meet the bar's full width.
            assertEquals("at the bar's end", activity.findViewById(R.id.aaq).getWidth(), right.getRight());
            right.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("https://m.shop.example/rules.html", next.getStringExtra("url"));
        } finally {
            UserLoginInfo.getInstance().setIsAuthorized(false);
        }
    }

    @Test
    public void backInterceptPopOfEachStyleShowsItsTextsAndItsButtonAnswers() {
        WebviewActivity activity = open("https://m.shop.example/pop.html");
        // The first digit is popStyle and the second is imageStyle; for example, "12" means
        // popStyle 1 with imageStyle 2.
        for (String style : new String[]{"00", "10", "01", "11", "02", "12", "03", "13"}) { // popStyle, imageStyle
            js(activity, "setBackInterceptPop", "{\"popStyle\":\"" + style.charAt(0) + "\",\"imageStyle\":\"" + style.charAt(1)
                    + "\",\"title\":\"Leave?\",\"content\":\"Coupon waits\",\"callback\":\"page.onPop\",\"btns\":"
                    + "[{\"btnText\":\"Stay\",\"btnClick\":\"0\"},{\"btnText\":\"Go\",\"btnClick\":\"0\"}]}");
            // With an intercept set, back shows the popup instead of leaving the page.
            activity.onBackPressed(); // the user presses back
            View popup = GoodsPages.dialog();
            for (String text : new String[]{"Leave?", "Coupon waits", "Stay", "Go"}) {
                TextView shown = GoodsPages.text(popup, text);
                // Each text needs a width, a height of at least its text size, and a text size of
                // at least 12sp in pixels (12 times scaledDensity).
                assertTrue(style + " shows " + text, shown != null && shown.getWidth() > 0
                        && shown.getHeight() >= shown.getTextSize() && shown.getTextSize() >= 12 * shown.getResources().getDisplayMetrics().scaledDensity);
            }
            GoodsPages.text(popup, "Go").performClick();
            // The second button answers with clickType right and closes the popup.
            assertTrue(style, shadowOf(webView(activity)).getLastEvaluatedJavascript().contains("\"clickType\":\"right\""));
            assertNull(style, GoodsPages.dialog());
        }
        for (boolean alwaysShow : new boolean[]{true, false}) { // the image style, closed by its mark
            // imageStyle 4 has no texts, only the close mark fd.
            js(activity, "setBackInterceptPop", "{\"imageStyle\":\"4\",\"callback\":\"page.onPop\",\"alwaysShow\":" + alwaysShow + "}");
            activity.onBackPressed();
            View close = GoodsPages.dialog().findViewById(R.id.fd);
            assertTrue(close.getWidth() + "x" + close.getHeight(), close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
            close.performClick();
            assertTrue(shadowOf(webView(activity)).getLastEvaluatedJavascript().contains("\"clickType\":\"close\""));
            assertNull(GoodsPages.dialog());
            activity.onBackPressed(); // the next back shows the popup again only when it is always shown
            // After closing, back shows the popup again only with alwaysShow; otherwise it
            // finishes the screen.
            assertEquals("alwaysShow " + alwaysShow, alwaysShow, GoodsPages.dialog() != null);
            assertEquals("alwaysShow " + alwaysShow, !alwaysShow, activity.isFinishing());
            if (alwaysShow) {
                // Closes the re-shown popup so the next round starts without a dialog.
                GoodsPages.dialog().findViewById(R.id.fd).performClick();
            }
        }
    }

    @Test
    public void chosenPhotosAreUploadedAndThePageGetsTheirUrls() throws Exception {
        // Sets the stub's upload answer, whose url the page must finally receive.
        TestApp.backend().write("", "https://pic.store.example/web/9.jpg");
        WebviewActivity activity = open("https://m.shop.example/album.html");

        js(activity, "chooseAndUploadPhotos", "{\"callback\":\"page.onPhotos\",\"maxCount\":1}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivityVersionTwo.class.getName(), pick.getComponent().getClassName());
        // maxCount 1 reaches the picker as SIZE "1".
        assertEquals("1", pick.getStringExtra("SIZE"));

        // A real 20x20 JPEG is written so the upload has a file to read.
        File photo = new File(activity.getCacheDir(), "web-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().putStringArrayListExtra("dataList", new ArrayList<>(Arrays.asList(photo.getPath())));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);

        // String.valueOf turns a null, before any script has run, into "null" so the wait does not
        // throw.
        TestApp.waitFor(() -> String.valueOf(shadowOf(webView(activity)).getLastEvaluatedJavascript()).contains("web/9.jpg"));
        // A finished upload is reported as code "1" with the picture url as msg.
        assertTrue(shadowOf(webView(activity)).getLastEvaluatedJavascript()
                .contains("\"code\":\"1\",\"msg\":\"https://pic.store.example/web/9.jpg\""));
    }
}
