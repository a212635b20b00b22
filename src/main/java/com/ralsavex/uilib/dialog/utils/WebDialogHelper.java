/*
 * Static hooks with empty bodies plus one public flag; bindWebView and beforeLoad have no effect,
 * and defaultState changes only when code outside this class assigns it.
 */
package com.ralsavex.uilib.dialog.utils;

import android.webkit.WebView;

/**
 * Hooks the web view calls while it shows a page. Nothing in this app reads what it is told, so
 * the hooks keep nothing.
 */
public final class WebDialogHelper {

    /**
     * True while no web view is alive (no page is showing).
     */
    public static boolean defaultState = true;

    private WebDialogHelper() {
    }

    public static void bindWebView(WebView webView) {
    }

    /**
     * Called with the URL a web view is about to load.
     */
    public static void beforeLoad(WebView webView, String url) {
    }
}
