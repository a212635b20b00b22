/*
 * Hosts a ZZWebView in a FrameLayout beside a progress bar and routes the WebView's callbacks
 * through two inner clients, which update the bar and then forward to an optional host
 * webViewClient and webChromeClient. initView builds everything once. If creating the WebView
 * throws, webView stays null, most public methods skip their work, getSettings returns null, and a
 * dialog may offer to close the page or open the store. Every load first calls
 * WebDialogHelper.beforeLoad, file-chooser callbacks wait in uploadMessageLollipop until
 * onActivityResult, and destroy tears the WebView down and restores WebDialogHelper.defaultState.
 */
package com.ralsavex.check.common.webview.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ThreadHelper;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.common.ZZProgressBar;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.utils.WebDialogHelper;
import com.ralsavex.util.device.AppUtils;

import java.util.Map;

public class ZZProgressWebView extends FrameLayout {
    private LayoutInflater mInflater;

    /**
     * Besides building views, this context is cast to CheckSupportBaseActivity to show dialogs,
     * finish the page and launch the file picker.
     */
    private Context mContext;

    private ZZProgressBar progressBar;
    private ZZWebView webView;

    private ZZRelativeLayout webContainer;

    /**
     * Read by the pre-Lollipop branch of onActivityResult, which delivers one Uri to it and then
     * clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser. At most one is held at a time, and it is
     * nulled after a result or a failed launch, so this class answers each callback once.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;

    /**
     * Optional host client. ProgressWebViewClient forwards to it, and when it is null, treats
     * every URL override as handled.
     */
    private WebViewClient webViewClient;

    /**
     * Optional host chrome client. ProgressChromeClient forwards video, progress and console
     * callbacks to it.
     */
    private WebChromeClient webChromeClient;

    /**
     * Only stores the reference. The WebView keeps ProgressWebViewClient, which reads this field
     * on each callback, so it can be set before or after a load starts.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    /**
     * Returns null if initView could not create the WebView, or after destroy.
     */
    public WebView getOrignalWebView() {
        return webView;
    }

    public ZZProgressWebView(Context context) {
        this(context, null);
    }

    public ZZProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so initView runs exactly once per instance.
     */
    public ZZProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;

        mInflater = LayoutInflater.from(context);

        // Inflating into this FrameLayout must happen before the findViewById calls, which look up
        // the bar and container inside the inflated layout.
        mInflater.inflate(R.layout.op, this);

        progressBar = (ZZProgressBar) findViewById(R.id.agr);
        webContainer = (ZZRelativeLayout) findViewById(R.id.ag5);

        // WebView construction is guarded because it can throw. On failure the method returns
        // before wiring anything, leaving webView null and the container empty.
        try {
            webView = new ZZWebView(mContext);
        } catch (Throwable e) {
            // The dialog needs a fragment manager and a way to finish the page, so it is shown
            // only when the host is a CheckSupportBaseActivity. Any other context just gets the
            // empty view.
            if (context instanceof CheckSupportBaseActivity) {
                // Posted through ThreadHelper so the dialog is built and shown on the UI thread.
                ThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mContext != null) {
                            DialogBuilder builder = DialogBuilder.create();
                            DialogConfig config = new DialogConfig().setTitle("\u63d0\u793a")
                                    .setContent("\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u5347\u7ea7\u7cfb\u7edfwebview\u540e\u91cd\u8bd5").setOptions(new String[]{AppUtils
                                            .getAppProvider().getString(R.string.c2),
                                            AppUtils.getAppProvider().getString(R.string.f0)});
                            builder.setToken("CheckTitleContentLeftAndRightTwoBtnType")
                                    .setConfig(config)
                                    .setStyle(new DialogButtonConfig().setPosition(0))
                                    .setCallback(new DialogCallback() {
                                        @Override
                                        public void onEvent(DialogEvent event) {
                                            // Positions 1000 and 1001 close the host activity.
                                            // Position 1002 tries the store page for the system
                                            // WebView package and then closes the activity too.
                                            // Other positions do nothing here.
                                            switch (event.getPosition()) {
                                                case 1000:
                                                case 1001:
                                                    ((CheckSupportBaseActivity) mContext).finish();
                                                    break;
                                                case 1002:
                                                    //跳转应用市场更新系统WebView
                                                    Uri uri = Uri.parse("market://details?id=com.google.android.webview");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    // The store opens in its own task. If nothing
                                                    // handles the market URI, the exception is only
                                                    // logged and the activity still finishes.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    try {
                                                        mContext.startActivity(intent);
                                                    } catch (ActivityNotFoundException ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    ((CheckSupportBaseActivity) mContext).finish();
                                                    break;
                                            }
                                        }
                                    }).show(((CheckSupportBaseActivity) mContext).getSupportFragmentManager());
                        }
                    }
                });
            }
            return;
        }
        // addView gives the WebView default layout params from the container, so getLayoutParams
        // is non-null here. They are then widened to MATCH_PARENT in both directions.
        webContainer.addView(webView);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();

        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;

        webView.setLayoutParams(layoutParams);

        // The WebView always gets the inner clients. Host clients set later through the setters
        // are reached only through them.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new ProgressWebViewClient());
        //webview中的文件下载
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads go to whatever app handles ACTION_VIEW for the URL. User agent,
                // disposition, MIME type and length are ignored, and a missing handler is only
                // logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Lowers the global WebDialogHelper.defaultState while this view is alive. destroy is the
        // only place in this class that sets it back to true.
        WebDialogHelper.defaultState = false;
        WebDialogHelper.bindWebView(webView);

        // On Android O and later, images start disabled and are switched on in onPageFinished,
        // deferring them until the page finishes. onPageStarted repeats this choice for every
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setLoadsImagesAutomatically(false);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }

        // Compatibility mode lets an HTTPS page load some HTTP subresources. ZZWebView.init
        // applies the same mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Each load path runs WebDialogHelper.beforeLoad with the target URL before the WebView
     * starts. If the WebView was never created, the call is silently dropped.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            WebDialogHelper.beforeLoad(webView, url);

            webView.loadUrl(url);
        }

    }

    /**
     * Headers variant. ZZWebView.loadUrlWithHeaders skips the HostConfig.fixUrl rewrite that plain
     * loadUrl applies.
     */
    public void loadUrlWithHeaders(String url, Map<String, String> map) {
        if (webView != null) {
            WebDialogHelper.beforeLoad(webView, url);

            webView.loadUrlWithHeaders(url, map);
        }

    }

    /**
     * beforeLoad is given the base URL here, since inline data has no other URL. The base URL may
     * be null for such content.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            WebDialogHelper.beforeLoad(webView, baseUrl);

            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Only toggles visibility. onPageStarted shows the bar again, and onPageFinished or 100
     * percent progress hides it, so a bar hidden here can reappear on the next page.
     */
    public void setProgressShow(boolean isShow) {
        if (progressBar != null) {
            if (isShow) {
                progressBar.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(GONE);
            }
        }
    }

    //Passes the file chooser result back to the page, called in the onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Lollipop and later, the result belongs to onShowFileChooser, which launched with
        // request code 100. Earlier versions use request code 2 and the single-Uri callback. Any
        // other request code is ignored, so the host can pass every result here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (uploadMessageLollipop == null) {
                    return;
                }

                // The returned intent also gets the read-URI grant flag, mirroring the launch
                // intent built in onShowFileChooser.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                try {
                    // parseResult returns null unless resultCode is RESULT_OK with usable data, so
                    // a cancelled picker still answers the page, with null. A failure in delivery
                    // is only logged.
                    uploadMessageLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Cleared even when delivery threw, so a stale callback is not answered a second
                // time.
                uploadMessageLollipop = null;
            }
        } else {
            if (requestCode == 2) {
                if (uploadMessage == null) {
                    return;
                }

                // Example: RESULT_CANCELED or a null intent yields null. Only RESULT_OK with an
                // intent passes its data Uri on.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    /**
     * Returns null when the WebView was never created or has been destroyed, so callers must check
     * before use.
     */
    public WebSettings getSettings() {
        if (webView != null) {
            return webView.getSettings();
        }
        return null;
    }

    /**
     * Pause and resume reach the WebView only while it exists.
     */
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Loading is stopped and the page is swapped for about:blank and paused before destroy, so no
     * page work continues. webView is then nulled so later calls on this wrapper skip it.
     */
    public void destroy() {
        if (webView != null) {
            // Read before about:blank replaces it, because the destroy exception below depends on
            // the page that was showing.
            String lastUrl = webView.getUrl();
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.destroyDrawingCache();
            //vivo 5.1 系统上打开客服页面时不调用destroy
            if (lastUrl == null || !lastUrl.startsWith("https://m.market.example/Mmarket/customerservice")
                    || Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1
                    || !Build.BRAND.equalsIgnoreCase("vivo")) {
                // destroy is skipped only when the last URL starts with the fixed prefix, the SDK
                // is exactly LOLLIPOP_MR1, and the brand matches, ignoring case. For example, a
                // null lastUrl or any other SDK level always destroys.
                webView.destroy();
            }
            webView = null;
        }

        // The bar is detached from its parent and released. Because the field is nulled, a second
        // destroy call skips this block.
        if (progressBar != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            progressBar = null;
        }

        // Restores the global default that initView lowered.
        WebDialogHelper.defaultState = true;
    }

    /**
     * Chrome client installed on the ZZWebView created here. It drives the progress bar and
     * forwards to webChromeClient. Video callbacks go to the host first and then to super. Title
     * and icon callbacks go only to super, wrapped so anything thrown is logged instead of
     * propagating.
     */
    public class ProgressChromeClient extends WebChromeClient {
        // 视频加载时显示的进度视图
        @Override
        public View getVideoLoadingProgressView() {
            if (webChromeClient != null) {
                return webChromeClient
                        .getVideoLoadingProgressView();
            }
            return super.getVideoLoadingProgressView();
        }

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // The host sees the full-screen view first, and super runs afterwards whether or not a
            // host client exists.
            if (webChromeClient != null) {
                webChromeClient.onShowCustomView(view, callback);
            }
            super.onShowCustomView(view, callback);

        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            if (webChromeClient != null) {
                webChromeClient.onHideCustomView();
            }
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                super.onProgressChanged(view, newProgress);
                // Example: 40 sets the bar to 40 and leaves it visible, while 100 fills it and
                // hides it. The host still receives every value, including 100.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress >= 100) {
                        progressBar.setVisibility(GONE);
                    }
                }

                if (webChromeClient != null) {
                    webChromeClient.onProgressChanged(view, newProgress);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            try {
                super.onReceivedTitle(view, title);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            try {
                super.onReceivedIcon(view, icon);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            try {
                super.onReceivedTouchIconUrl(view, url, precomposed);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        /**
         * With a host client, its return value decides whether the message counts as handled. If
         * it throws, super's default answer is used instead.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try {
                if (webChromeClient != null) {
                    return webChromeClient.onConsoleMessage(consoleMessage);
                } else {
                    return super.onConsoleMessage(consoleMessage);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return super.onConsoleMessage(consoleMessage);
            }
        }

        /**
         * Each geolocation request raises a confirmation dialog that names the origin. Nothing is
         * remembered, because the third invoke argument, retain, is always false. If mContext is
         * not a CheckSupportBaseActivity, the cast throws and the catch only logs it.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                DialogBuilder builder = DialogBuilder.create();
                DialogConfig config = new DialogConfig().setTitle("\u5730\u7406\u4f4d\u7f6e\u6388\u6743")
                        .setContent("\u5141\u8bb8" + origin + "\u8bbf\u95ee\u60a8\u5f53\u524d\u7684\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f\uff1f")
                        .setOptions(new String[]{"\u62d2\u7edd", "\u5141\u8bb8"});
                builder.setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(config)
                        .setStyle(new DialogButtonConfig().setCancelable(false).setCloseOnBack(true).setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                // Position 1001 denies the request and 1002 grants it. Any other
                                // position leaves the callback unanswered here.
                                switch (event.getPosition()) {
                                    case 1001:
                                        callback.invoke(origin, false, false);
                                        break;
                                    case 1002:
                                        callback.invoke(origin, true, false);
                                        break;
                                }
                            }
                        }).show(((CheckSupportBaseActivity) mContext).getSupportFragmentManager());
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        /**
         * A still-pending callback is answered with null before being replaced, so the earlier
         * request is closed before the new one is stored.
         */
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                    uploadMessageLollipop = null;
                }
                uploadMessageLollipop = filePathCallback;

                // createIntent builds the picker intent from the page's chooser parameters.
                // Launching with request code 100 ties the result to the Lollipop branch of
                // onActivityResult.
                Intent intent = fileChooserParams.createIntent();
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // If no app can pick files, the callback is dropped, a toast is shown, and false
                // is returned, telling WebView that no chooser is open.
                try {
                    ((CheckSupportBaseActivity) mContext).startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    uploadMessageLollipop = null;
                    ToastMaker.makeWithContext(mContext, "\u6253\u5f00\u6587\u4ef6\u9009\u62e9\u5668\u5931\u8d25", ToastStyle.ALERT).show();
                    return false;
                }
                return true;
            } catch (Throwable e) {
                // Any other failure, such as the cast when the host is not a
                // CheckSupportBaseActivity, is logged and reported as false.
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Client installed on the ZZWebView created here. It logs navigation, drives the progress bar
     * and the deferred image loading, and forwards each callback to webViewClient when one is set,
     * catching exceptions from the host.
     */
    public class ProgressWebViewClient extends WebViewClient {

        /**
         * Returning true means the WebView does not load the URL itself. With no host client, or
         * if the host throws, every navigation is reported as handled and the current page stays.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Logger.log("webLog should override url:" + url);
                if (webViewClient != null) {
                    return webViewClient.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            } catch (Throwable e) {
                return true;
            }
        }

        /**
         * Whether to proceed or cancel is left to the host. Exceptions from it are discarded
         * without logging.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                if (webViewClient != null) {
                    webViewClient.onReceivedSslError(view, handler, error);
                }
            } catch (Throwable e) {
            }

        }

        /**
         * Marked for API 23 because this WebResourceRequest and WebResourceError overload is
         * delivered from Marshmallow on. It can report errors for subresources, not only the main
         * frame.
         */
        @RequiresApi(api = 23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                if (webViewClient != null) {
                    webViewClient.onReceivedError(view, request, error);
                }
            } catch (Throwable e) {
            }

        }

        @RequiresApi(api = 23)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            try {
                if (webViewClient != null) {
                    webViewClient.onReceivedHttpError(view, request, errorResponse);
                }
            } catch (Throwable e) {
            }
        }

        /**
         * Both intercept overloads return the superclass result, so requests are never replaced
         * here.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Shows the bar for each new page, then reapplies the per-version image setting, which
         * turns automatic images off on Android O and later until onPageFinished.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                Logger.log("webLog on page started:" + url);
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
                if (webViewClient != null) {
                    webViewClient.onPageStarted(view, url, favicon);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    webView.getSettings().setLoadsImagesAutomatically(false);
                } else {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                Logger.log("webLog on page finished:" + url);
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                // Images are re-enabled only if they are currently off, which on Android O and
                // later is after every onPageStarted. The host hears onPageFinished after this.
                if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                if (webViewClient != null) {
                    webViewClient.onPageFinished(view, url);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Older overload that takes an int code and a failing URL. It is forwarded like the
         * others, but exceptions here are logged.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                if (webViewClient != null) {
                    webViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

}
