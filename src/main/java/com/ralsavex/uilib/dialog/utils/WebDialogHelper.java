package com.ralsavex.uilib.dialog.utils;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the web page that is showing, for dialogs opened from it.
 */
public final class WebDialogHelper {

    /**
     * True while no web view is alive (no page is showing).
     */
    public static boolean defaultState = true;

    private static WeakReference<WebView> boundWebView = new WeakReference<>(null);
    private static String currentUrl;

    private WebDialogHelper() {
    }

    public static void bindWebView(WebView webView) {
        boundWebView = new WeakReference<>(webView);
    }

    /**
     * Called with the URL a web view is about to load.
     */
    public static void beforeLoad(WebView webView, String url) {
        if (boundWebView.get() != webView) {
            bindWebView(webView);
        }
        currentUrl = url;
    }

    public static WebView getWebView() {
        return boundWebView.get();
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }
}
