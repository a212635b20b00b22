package com.ralsavex.check.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page (route core/web): the page's script is played by the test, calling the bridge object
 * the page gets ("ralsavexMApplication") as a page's JS would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WebPageTest {

    private WebviewActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/core/web/jump?url=" + Uri.encode(url)).startFrom(from);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        TestApp.waitFor(() -> webView(activity) != null && webView(activity).getUrl() != null);
        return activity;
    }

    private static WebView webView(WebviewActivity activity) {
        return activity.webviewFragment.getWebView() == null ? null
                : activity.webviewFragment.getWebView().getOrignalWebView();
    }

    private static WebviewJsBridge bridge(WebviewActivity activity) {
        return (WebviewJsBridge) ((ShadowWebView) shadowOf(webView(activity)))
                .getJavascriptInterface("ralsavexMApplication");
    }

    @Test
    public void listedPageSetsTheTitleAndGetsItsCallback() {
        TestApp.backend().reply("getmhostlist", "{\"hosts\":[\"shop.example\"]}");
        WebviewActivity activity = open("https://m.shop.example/act/index.html");
        assertTrue(webView(activity).getUrl().startsWith("https://m.shop.example/act/index.html"));

        bridge(activity).executeCmd("setTitle", "{\"title\":\"Spring sale\"}");
        TestApp.waitFor(() -> "Spring sale".equals(((TextView) activity.findViewById(R.id.a2)).getText().toString()));

        bridge(activity).executeCmd("getCookie", "{\"callback\":\"page.onCookie\"}");
        TestApp.waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:page.onCookie('0','"));
        assertNotNull(TestApp.backend().last("getmhostlist"));
    }

    @Test
    public void hostOffTheListGetsNoCommand() {
        WebviewActivity activity = open("https://pages.other.example/x.html");
        TextView title = activity.findViewById(R.id.a2);
        String before = title.getText().toString();

        bridge(activity).executeCmd("setTitle", "{\"title\":\"Hijacked\"}");
        TestApp.waitFor(() -> TestApp.backend().last("getmhostlist") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(before, title.getText().toString());
    }

    @Test
    public void loginCallWhileLoggedOutOpensLoginAndTellsThePageTheOutcome() {
        TestApp.backend().reply("getmhostlist", "{\"hosts\":[\"shop.example\"]}");
        WebviewActivity activity = open("https://m.shop.example/me.html");

        bridge(activity).executeCmd("login", "{\"callback\":\"page.onLogin\"}");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TestApp.waitFor(() -> login != null);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Robolectric.buildActivity(LoginActivity.class, login).setup().get().finish(); // user backs out
        TestApp.waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:page.onLogin('0','"));
        assertTrue(js, js.contains("\\\"code\\\":\\\"-1\\\""));
    }
}
