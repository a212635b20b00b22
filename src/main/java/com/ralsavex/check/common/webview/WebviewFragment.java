/*
 * Hosts a web page in an Android fragment and connects it to native features. Routed extras become
 * a start URL, and that URL gets tracking parameters appended. A title bar and optional floating
 * status-bar buttons frame a ZZProgressWebView, and page scripts reach native code through a
 * WebviewJsBridge wrapping a WebviewAPI and a JsCommandExecutor. Native outcomes (login, share,
 * upload, city choice, activity results, lifecycle changes) return to the page as callbackJS calls
 * naming callback ids the page stored on webviewApi. Login-gated actions park a BaseEvent in the
 * static pendingEvent, which the login-result subscriber stamps and reposts to the token-matching
 * handlers. Back and close pass through optional per-URL intercept popups and a history walk that
 * skips marked entries.
 */
package com.ralsavex.check.common.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.wos.result.UploadResult;
import com.dortefen.wos.upload.UploadCallback;
import com.dortefen.wos.upload.UploadConfig;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.callback.EventPoster;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.model.AddressSourceHolder;
import com.ralsavex.check.bussiness.address.model.CityInfoHolder;
import com.ralsavex.check.bussiness.address.vo.CityInfoVo;
import com.ralsavex.check.bussiness.realpersonauth.vo.PictureResultConfig;
import com.ralsavex.check.bussiness.realpersonauth.vo.TakePictureResultConfig;
import com.ralsavex.check.bussiness.search.SearchResultActivity;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.qa.TestBridge;
import com.ralsavex.check.common.share.ShareVoFactory;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.CalendarReminder;
import com.ralsavex.check.common.util.CityInfoLoader;
import com.ralsavex.check.common.util.EncodeUtil;
import com.ralsavex.check.common.util.FileTaskQueue;
import com.ralsavex.check.common.util.ShareUrlUtil;
import com.ralsavex.check.common.view.ItemPopupWindow;
import com.ralsavex.check.common.webview.event.LongValueEvent;
import com.ralsavex.check.common.webview.event.PageResultEvent;
import com.ralsavex.check.common.webview.event.RefreshEvent;
import com.ralsavex.check.common.webview.event.ShareTrackEvent;
import com.ralsavex.check.common.webview.event.TokenEvent;
import com.ralsavex.check.common.webview.event.WebviewLoginEvent;
import com.ralsavex.check.common.webview.request.ShareLinkRequest;
import com.ralsavex.check.common.webview.view.ZZProgressWebView;
import com.ralsavex.check.common.webview.vo.BackInterceptPopVo;
import com.ralsavex.check.common.webview.vo.CalendarResultConfig;
import com.ralsavex.check.common.webview.vo.PopWindowItemVo;
import com.ralsavex.check.common.webview.vo.ShareLinkContentVo;
import com.ralsavex.check.bussiness.realpersonauth.vo.VideoResultConfig;
import com.ralsavex.check.common.webview.vo.WebviewSearchVo;
import com.ralsavex.check.common.webview.vo.WebviewSharePlatformVo;
import com.ralsavex.check.common.webview.vo.WebviewShareVo;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.vo.ActivityPopWinVo;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.internal.ShareManager;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.common.ZZContainerView;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ImageViewer;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.CroutonDisplay;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.page.DialogPage;
import com.ralsavex.uilib.dialog.utils.ReflectUtils;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteParam
public class WebviewFragment extends IWebviewFramgent implements View.OnClickListener, View.OnLongClickListener, PlaceHolderCallback {

    private ZZRelativeLayout titleBar;
    private ZZImageView backButton;
    private ZZImageView closeButton;
    private ZZImageView leftBackIcon;
    private ZZImageView leftCloseIcon;
    private ZZLinearLayout statusLeftBar;
    private ZZLinearLayout statusRightBar;
    private ZZTextView rightTextButton;
    private ZZImageView rightIconButton;
    private ZZTextView rightSecondaryText;
    private ZZImageView rightSecondaryIcon;
    private ZZRelativeLayout webContainer;
    private ZZProgressWebView webView;

    /**
     * Sends JavaScript callbacks into the inner WebView using the Handler made in initWebView.
     * callJsCallback drops a call when this is null or the fragment is detached.
     */
    private JsCommandExecutor commandExecutor;

    /**
     * Object exposed to page scripts; initWebView builds it around webviewApi and commandExecutor,
     * so calls from the page land in those two.
     */
    private WebviewJsBridge jsInterface;
    /**
     * Holds the callback ids and right-button state the page registers (pageCallback,
     * keyboardCallback, rightBtnType and others). Most methods here read those fields and reply
     * through it. It is set to null in onDestroy, which is why almost every use checks for null
     * first.
     */
    private WebviewAPI webviewApi;

    /**
     * Shared by enterFullScreen both for the video view inside its container and for the container
     * inside the window decor, so both fill their parent.
     */
    protected static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Black backdrop for full-screen video. Its onTouchEvent always returns true, so touches the
     * video view leaves unhandled are consumed here instead of reaching views beneath it in the
     * decor.
     */
    static class BlackFrameLayout extends FrameLayout {
        public BlackFrameLayout(@NonNull Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Receives the title-bar copies of buttons added by showTitleBarButton; topContainer gets the
     * floating copies of the same buttons.
     */
    protected ZZLinearLayout titleBarButtonContainer;

    private ZZLinearLayout topContainer;

    // Placeholder UI
    private LottiePlaceHolderLayout placeHolderLayout;

    /**
     * Root view inflated in onCreateView. onDestroy removes the keyboard layout listener from its
     * tree observer.
     */
    protected View mView;

    private ImageViewer imageViewer;

    /**
     * Closed and dropped in onPageHidden, so a dialog never outlives the page becoming hidden.
     */
    private DialogPage dialog;

    /**
     * Kept between launching a picker or camera and onActivityResult, which hands the matching
     * config to WebviewUploadResultHandler according to the request code.
     */
    private TakePictureResultConfig takePictureConfig;

    private PictureResultConfig pictureConfig;

    private VideoResultConfig videoConfig;

    /**
     * Source paths of uploads started by uploadFile, used only as an in-flight set (values are
     * always null). A path already present makes a new request a no-op. Callbacks for keys no
     * longer present are ignored, and cleanupUploads cancels every key and sets the map to null.
     */
    private Map<String, String> uploadingPaths;

    /**
     * Intercept popups keyed by the page URL current when setBackInterceptPop ran. Lookups use the
     * URL current at back or close time, so a popup applies only while that exact URL is shown.
     */
    private Map<String, BackInterceptPopVo> backInterceptMap;

    /**
     * Defaults to true; isSlideBackEnabled reports it unchanged.
     */
    @RouteParam(name = "canSlideBack")
    private boolean canSlideBack = true;

    /**
     * When non-empty, notifyPageFinish posts this value through EventPoster as the activity
     * finishes, whether or not the page registered a callback.
     */
    @RouteParam(name = "needConfirmPay")
    private String needConfirmPay;

    /**
     * When non-empty, init loads this string as HTML with mUrl as base and history URL instead of
     * requesting mUrl.
     */
    @RouteParam(name = "webPayForm")
    private String webPayForm;

    public boolean isSlideBackEnabled() {
        return canSlideBack;
    }

    @RouteParam(name = "EXTEND_SERIALIZABLE_DATA")
    private Serializable serializableData;

    @RouteParam(name = "needDialog")
    private boolean needDialog;

    /**
     * Sets the flag init reads to hide titleBar. readIntentExtras calls this when the needHideHead
     * extra is "1"; it runs before init, so the flag is seen in time.
     */
    public void hideHeadBar() {
        hideHeadFlag = true;
    }

    /**
     * When true, shouldFitSystemWindows returns false and handleBackPressed returns true.
     * applyHeadFlags sets it from StatusBarLightMode.disableLightMode when the URL asks for the
     * needHideHead=2 layout.
     */
    private boolean hideNavFlag;

    public void setHideNavFlag(boolean hideNavFlag) {
        this.hideNavFlag = hideNavFlag;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return !hideNavFlag;
    }

    /**
     * Returns false before init has found titleBar, so the caller can tell the request did
     * nothing.
     */
    @Override
    public boolean setTitleBarVisible(boolean visible) {
        if (titleBar == null) {
            return false;
        }
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Static, so one slot is shared by every instance. onJsCall stores the event for a login-gated
     * action here. The LoginTypeEvent subscriber stamps its result, posts it and clears it. A
     * second gated call before a login result replaces the first.
     */
    public static BaseEvent pendingEvent;

    public WebviewAPI getWebviewApi() {
        return webviewApi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needDialog) {
            needDialog = false;
        }
    }

    /**
     * Closes any open dialog when the page is hidden, so it is not left showing over another page.
     */
    @Override
    public void onPageHidden() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers on the event bus before anything else, so login, refresh and page-result
        // events posted later reach this instance.
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.k7, container, false);
        LegoLog.debug("asdf", "Welcome to new WebviewFragment!");
        // The token combines device id and current millisecond time, for example id "abc" at time
        // 1234 gives "abc1234". It goes into the URL as tt and tags pending events, so each
        // instance handles only events it created.
        eventToken = AppUtils.getDeviceInfo().getDeviceId() + String.valueOf(System.currentTimeMillis());
        appVersion = AppUtil.getAppVersion();
        // Must run before init, because init reads pageTitle, hideHeadFlag, skuParams, suMetric
        // and mUrl that this fills from the intent.
        readIntentExtras();
        init();
        registerKeyboardListener();
        return mView;
    }

    /**
     * Kept in a field so onDestroy can remove the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * On every layout pass this compares the root view height with the bottom of the visible
     * window frame. A gap of 0 reports state "0" and a gap over 100 pixels reports state "1". Gaps
     * from 1 to 100 report nothing. For example, root height 2000 with frame bottom 1200 gives
     * 800, so state "1" is sent. The reported height comes from KeyboardUtil, not from this gap,
     * and the same state can repeat on later layouts.
     */
    private void registerKeyboardListener() {
        if (getActivity() != null) {
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mView.getRootView().getHeight();
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference == 0) {
                        notifyKeyboardState("键盘隐藏了", "0", String.valueOf(cn.dreamtobe.kpswitch.util.KeyboardUtil.getKeyboardHeight(getContext())));
                    } else if (heightDifference > 100) {
                        notifyKeyboardState("键盘显示了", "1", String.valueOf(cn.dreamtobe.kpswitch.util.KeyboardUtil.getKeyboardHeight(getContext())));
                    }
                }
            };
            mView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * Replies only when the page registered keyboardCallback. The outer and inner codes are "0",
     * and the map carries the label, kbState and height.
     */
    private void notifyKeyboardState(String label, String state, String keyboardHeight) {
        if (webviewApi != null && webviewApi.keyboardCallback != null) {
            webviewApi.callbackJS(webviewApi.keyboardCallback, "0",
                    WebviewAPI.getJSParamMap("0", label, "kbState", state, "height", keyboardHeight));
        }
    }

    /**
     * Pauses the web view, then tells the page it is hidden (pageState "2"). onResume mirrors this
     * with pageState "1".
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        notifyPageHide();
    }

    /**
     * Start URL. init appends tracking parameters to it. It also serves as a fallback URL for
     * cookie sync after login and is reloaded after a login with no page callback.
     */
    @RouteParam(name = "url")
    protected String mUrl;

    @RouteParam(name = "title")
    private String pageTitle = "";

    @RouteParam(name = "USE_HTML_TITLE")
    private boolean useHtmlTitle;

    @RouteParam(name = "POP_WIN_DATA")
    private ActivityPopWinVo popWinData;

    @RouteParam(name = "suMetric")
    private String suMetric;

    /**
     * Each key overwrites its field only when present, so values the router injected stay
     * otherwise. This needs an attached activity, which holds when it is called from onCreateView.
     */
    protected void readIntentExtras() {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey("url")) {
            mUrl = extras.getString("url");
            LegoLog.debug("asdf", "传入的网页地址：" + mUrl);
        }
        if (extras.containsKey("title")) {
            pageTitle = extras.getString("title");
            LegoLog.debug("asdf", "传入的网页标题：" + pageTitle);
        }
        if (extras.containsKey("USE_HTML_TITLE")) {
            useHtmlTitle = extras.getBoolean("USE_HTML_TITLE", false);

        }
        if (extras.containsKey("POP_WIN_DATA")) {
            popWinData = (ActivityPopWinVo) extras.getSerializable("POP_WIN_DATA");
            if (popWinData != null) {
                LegoLog.debug("asdf", "传入的弹窗数据：" + popWinData.toString());
            }
        }
        if (extras.containsKey("RESULT_CODE")) {
            mResultCode = extras.getInt("RESULT_CODE");
            LegoLog.debug("asdf", "传入的resultCode：" + mResultCode);
        }
        if (extras.containsKey("EXTEND_PARCELABLE_DATA")) {
            mParcelable = extras.getParcelable("EXTEND_PARCELABLE_DATA");
            if (mParcelable != null) {
                LegoLog.debug("asdf", "传入的序列化数据：" + mParcelable.toString());
            }
        }
        if (extras.containsKey("EXTEND_SERIALIZABLE_DATA")) {
            serializableData = extras.getSerializable("EXTEND_SERIALIZABLE_DATA");
            if (serializableData != null) {
                LegoLog.debug("asdf", "传入的序列化数据：" + serializableData.toString());
            }
        }
        if (extras.containsKey("SKU")) {
            skuParams = extras.getString("SKU");
            LegoLog.debug("asdf", "传入的SKU：" + skuParams);
        }
        if (extras.containsKey("suMetric")) {
            suMetric = extras.getString("suMetric");
            Logger.d("suMetric=%s", suMetric);
        }
        // Only the exact string "1" hides the head here; the URL flags in applyHeadFlags are
        // handled separately.
        if (extras.containsKey("needHideHead") && "1".equals(extras.getString("needHideHead"))) {
            hideHeadBar();
        }
    }

    @RouteParam(name = "EXTEND_PARCELABLE_DATA")
    private Parcelable mParcelable;

    /**
     * -1 means no result: finishWithResult calls setResult only for other values.
     */
    @RouteParam(name = "RESULT_CODE")
    private int mResultCode = -1;

    /**
     * Binds the header views and routes all their clicks to onClick. It applies the head flags,
     * builds the web view and its clients, tags mUrl with tracking parameters, and defers the
     * first load until the web view's first layout.
     */
    private void init() {
        titleBar = (ZZRelativeLayout) mView.findViewById(R.id.aaq);

        backButton = (ZZImageView) mView.findViewById(R.id.c1);
        closeButton = (ZZImageView) mView.findViewById(R.id.f4);
        leftBackIcon = (ZZImageView) mView.findViewById(R.id.rp);
        leftCloseIcon = (ZZImageView) mView.findViewById(R.id.rs);
        rightTextButton = (ZZTextView) mView.findViewById(R.id.a4p);
        rightIconButton = (ZZImageView) mView.findViewById(R.id.we);
        rightSecondaryText = (ZZTextView) mView.findViewById(R.id.rv);
        rightSecondaryIcon = (ZZImageView) mView.findViewById(R.id.rt);

        titleText = (ZZTextView) mView.findViewById(R.id.a2);

        titleBarButtonContainer = (ZZLinearLayout) mView.findViewById(R.id.d8);
        topContainer = (ZZLinearLayout) mView.findViewById(R.id.rr);

        statusRightBar = (ZZLinearLayout) mView.findViewById(R.id.ru);
        statusLeftBar = (ZZLinearLayout) mView.findViewById(R.id.rq);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        leftBackIcon.setOnClickListener(this);
        leftCloseIcon.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);
        rightIconButton.setOnClickListener(this);
        rightSecondaryText.setOnClickListener(this);
        rightSecondaryIcon.setOnClickListener(this);

        // Applied before applyHeadFlags, so URL flags such as needHideHead=1 or =2 can still hide
        // the bar afterwards.
        titleBar.setVisibility(hideHeadFlag ? View.GONE : View.VISIBLE);

        setTitle(pageTitle);

        initWebView();

        setupWebClients();

        // Parameters are joined with "&" and the first one gets no separator. For example, token
        // "d1", version "7.0" and skuParams "sku=5" give "tt=d1&zzv=7.0&sku=5". With an empty
        // token the result is "zzv=7.0&sku=5". skuParams is appended as is, so it must already be
        // in key=value form.
        String eventParams = "";
        if (!TextUtils.isEmpty(eventToken)) {
            eventParams += "tt=" + eventToken;
        }
        if (!TextUtils.isEmpty(appVersion)) {
            if (TextUtils.isEmpty(eventParams)) {
                eventParams += "zzv=" + appVersion;
            } else {
                eventParams += "&zzv=" + appVersion;
            }
        }
        if (!TextUtils.isEmpty(skuParams)) {
            if (TextUtils.isEmpty(eventParams)) {
                eventParams += skuParams;
            } else {
                eventParams += "&" + skuParams;
            }
        }
        mUrl = EncodeUtil.addParam(mUrl, eventParams);
        // The webview=zzn marker is what shouldOverrideUrlLoading checks to avoid tagging a URL
        // twice. suMetric is added only when the URL lacks that key.
        mUrl = EncodeUtil.addParam(mUrl, "webview=zzn");
        if (!StringUtils.isNullOrEmptyLiteral(suMetric)) {
            mUrl = EncodeUtil.addParamIfAbsent(mUrl, "suMetric", suMetric);
        }
        applyHeadFlags(mUrl);
        Logger.log("webLog start load url:" + mUrl);
        // The load waits for the first global layout so the web view has a size. The listener
        // removes itself after running once. syncPageInfo then tries to deliver any cached page
        // info for the loaded URL.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (webView != null) {
                    if (StringUtils.isEmpty(webPayForm)) {
                        loadUrl(mUrl);
                    } else {
                        // Using mUrl as both base and history URL lets relative links in the form
                        // resolve against it and gives the history entry a real URL.
                        webView.getOrignalWebView().loadDataWithBaseURL(mUrl, webPayForm, "text/html", "UTF-8", mUrl);
                    }
                    syncPageInfo();
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 用于页面隐藏标题栏
     */
    private void applyHeadFlags(String url) {
        // Reads head flags from the final URL with plain substring checks. needHideHead=1 hides
        // only the title bar. needHideHead=2 swaps the title bar for floating left, top and right
        // views. Any URL without =2 keeps those floating views hidden.
        if (url == null) {
            return;
        }
        if (url.contains("needHideHead=1")) {
            titleBar.setVisibility(View.GONE);
        }
        if (!url.contains("needHideHead=2")) {
            leftBackIcon.setVisibility(View.GONE);
            leftCloseIcon.setVisibility(View.GONE);
            topContainer.setVisibility(View.GONE);
            statusRightBar.setVisibility(View.GONE);
            statusLeftBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
            // The floating layout draws under the status bar. hideNavFlag takes disableLightMode's
            // result, which then drives shouldFitSystemWindows and handleBackPressed.
            hideNavFlag = StatusBarLightMode.disableLightMode(getActivity());
            statusLeftBar.setVisibility(View.VISIBLE);
            leftBackIcon.setVisibility(View.VISIBLE);
            topContainer.setVisibility(View.VISIBLE);
            statusRightBar.setVisibility(View.VISIBLE);
            // Each of the three floating views gets a top margin equal to the status bar height,
            // so its buttons sit below the status bar while the page content extends under it.
            ViewGroup.MarginLayoutParams statusLeftBarReplaceHeadParam = (ViewGroup.MarginLayoutParams) statusLeftBar.getLayoutParams();
            statusLeftBarReplaceHeadParam.setMargins(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
            statusLeftBar.setLayoutParams(statusLeftBarReplaceHeadParam);
            ViewGroup.MarginLayoutParams topContainerReplaceHeadParam = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            topContainerReplaceHeadParam.setMargins(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
            topContainer.setLayoutParams(topContainerReplaceHeadParam);
            ViewGroup.MarginLayoutParams statusRightBarReplaceHeadParam = (ViewGroup.MarginLayoutParams) statusRightBar.getLayoutParams();
            statusRightBarReplaceHeadParam.setMargins(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
            statusRightBar.setLayoutParams(statusRightBarReplaceHeadParam);
        }
    }

    /**
     * Works only after init has bound titleText; it is called from init and from onPageFinished
     * when the HTML title is used.
     */
    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    private void initWebView() {
        // A detached fragment skips creating the web view. webView then stays null, and later code
        // guards against that with null checks.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Created on the thread running onCreateView and handed to commandExecutor, so its
        // callbacks are posted back to that thread.
        Handler handler = new Handler();
        webContainer = (ZZRelativeLayout) mView.findViewById(R.id.ag6);
        webView = new ZZProgressWebView(getActivity());
        webContainer.addView(webView);

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);

        webviewApi = new WebviewAPI(this);
        commandExecutor = new JsCommandExecutor();
        jsInterface = new WebviewJsBridge(webviewApi, commandExecutor);
        // Without an inner WebView the bridge is built but never registered, so page scripts
        // cannot reach native code.
        if (webView.getOrignalWebView() == null) {
            return;
        }
        webView.getOrignalWebView().addJavascriptInterface(jsInterface, "ralsavexMApplication");
        webView.getOrignalWebView().setLongClickable(true);
        // Long clicks on the inner WebView go to onLongClick, which decides whether the default
        // selection handling runs.
        webView.getOrignalWebView().setOnLongClickListener(this);
        commandExecutor.setWebView(webView.getOrignalWebView());
        commandExecutor.setHandler(handler);

    }

    /**
     * Runs after onCreateView, so webView already exists. The placeholder covers the inner
     * WebView, and this fragment receives its retry through onRetry.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (webView.getOrignalWebView() != null) {
            placeHolderLayout = new LottiePlaceHolderLayout(getContext());
            PlaceHolderVo placeHolderVo = new PlaceHolderVo();
            placeHolderVo.setErrorText(AppUtils.getAppProvider().getString(R.string.i0));
            placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
            placeHolderLayout.setPlaceHolderBackgroundColor(Color.WHITE);
            PlaceHolderUtil.attach(webView.getOrignalWebView(), placeHolderLayout, this);
        }
    }

    public ZZProgressWebView getWebView() {
        return webView;
    }

    protected boolean hideHeadFlag;

    /**
     * When true, shouldOverrideUrlLoading returns false for every URL other than the two
     * payment-app scheme prefixes, letting the WebView load it itself.
     */
    private boolean handleUrlInWebView;

    /**
     * When true, goBackOrClose finishes the activity instead of moving back in history.
     */
    private boolean backDisabled;

    private void setupWebClients() {

        webView.setWebViewClient(new WebViewClient() {

            // Used only in the forced-redirect path. The first matching request is intercepted and
            // replayed through a script page, and the flag becomes false. The script's own request
            // then passes through to the WebView and sets the flag back to true.
            private boolean redirectPending = true;

            private List<String> trustedCertificates = new ArrayList<String>();
            private List<String> untrustedCertificates = new ArrayList<String>();

            // Returning true cancels the WebView's own navigation. The order is: the two scheme
            // prefixes go to an external intent; handleUrlInWebView lets the WebView load; one
            // fixed host prefix is swallowed; the test URL loads normally; non-web schemes go to
            // openExternalUrl; everything else is tagged and reloaded by hand.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Scheme URLs with these prefixes go to an ACTION_VIEW intent, using the
                    // application context when detached. Launch failures are ignored, and true is
                    // still returned so the WebView never tries to load them.
                    if ((!url.startsWith("alipays:")) && (!url.startsWith("alipay"))) {
                        LegoLog.debug("asdf", "内部跳转url：" + url);

                        if (!StringUtils.isNullOrEmptyLiteral(url)) {
                            if (WebviewFragment.this.handleUrlInWebView) {
                                LegoLog.debug("asdf", "由webview处理url: " + url);
                                return false;
                            } else if (url.startsWith("http://wpd.b.qq.com") || url.startsWith("https://wpd.b.qq.com")) {
                                return true;
                            } else if (url.contains(TestBridge.testHtmlUrl)) {
                                return false;
                            } else if (openExternalUrl(getActivity(), url)) {
                                return true;
                            }
                            // A URL not yet carrying webview=zzn gets it plus tt, so in-page links
                            // keep the tracking tag. Already tagged URLs are left alone, so the
                            // token is not added twice.
                            if (url.contains("webview=zzn") == false) {
                                url = EncodeUtil.addParam(url, "webview=zzn");
                                url = EncodeUtil.addParam(url, "tt=" + eventToken);
                            }

                            LegoLog.debug("asdf", "代码执行指定由webview内部跳转到: " + url);
                            // Cookies for the destination are synced before it loads, so the
                            // request carries the session.
                            AppUtil.syncCookies(AppUtil.getContext(), url);
                            if (!StringUtils.isNullOrEmptyLiteral(url)) {
                                url.toLowerCase().startsWith("http://");
                            }
                            // Only on Android releases 4.4.3 and 4.4.4, and only for URLs under
                            // the given payment host, the navigation is re-issued from a script
                            // page whose base URL is the current page instead of being loaded
                            // directly.
                            boolean needForceRedirectToSameUrl = ("4.4.3".equals(Build.VERSION.RELEASE)
                                    || "4.4.4".equals(Build.VERSION.RELEASE))
                                    && url.startsWith("https://wx.tenpay.com/")
                                    ? true
                                    : false;
                            if (needForceRedirectToSameUrl) {
                                if (redirectPending) {
                                    // escape the url so it cannot break out of the script string
                                    String escapedUrl = url.replace("\\", "\\\\").replace("\"", "\\\"")
                                            .replace("<", "\\x3c");
                                    webView.loadDataWithBaseURL(view.getUrl(),
                                            "<script>window.location.href=\"" + escapedUrl + "\";</script>", "text/html",
                                            "utf-8", null);
                                    redirectPending = false;
                                    return true;
                                }
                                redirectPending = true;
                                return false;
                            } else {
                                // All other URLs are loaded by hand with a Referer header set to
                                // the current page. true is returned so the WebView's own request
                                // is dropped in favour of this one.
                                Map<String, String> extraHeaders = new HashMap<String, String>();
                                extraHeaders.put("Referer", view.getUrl());
                                webView.loadUrlWithHeaders(url, extraHeaders);
                                return true;
                            }
                        }
                        // URLs that isNullOrEmptyLiteral rejects are swallowed without loading.
                        return true;
                    } else {
                        try {
                            if (getActivity() != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                AppUtil.getContext().startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                        return true;
                    }
                } catch (Throwable ex) {
                    // Any error while deciding is only printed, and the final return true still
                    // stops the WebView from loading the URL.
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    LegoLog.debug("asdf", "Start loading URL: " + url);
                    super.onPageStarted(view, url, favicon);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // Shows the error or success placeholder according to errorPageShown, which the error
            // callbacks set and onRetry clears. On success it reveals the inner WebView that
            // loadUrl hid.
            @Override
            public void onPageFinished(WebView view, String url) {
                LegoLog.debug("asdf", "Finished loading URL: " + url);
                try {
                    if (WebviewFragment.this.useHtmlTitle && !StringUtils.isNullOrEmptyLiteral(view.getTitle())) {
                        // 需要网页上的标题
                        setTitle(view.getTitle());
                    }

                    // onDestroy may already have nulled webView while a load finishes, so nothing
                    // below runs then.
                    if (webView == null) {
                        return;
                    }

                    if (WebviewFragment.this.errorPageShown) {
                        WebviewFragment.this.placeHolderLayout.showErrorState();
                    } else {
                        WebviewFragment.this.placeHolderLayout.showSuccessState();
                        if (webView.getOrignalWebView() != null) {
                            webView.getOrignalWebView().setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // For any failure reported this way, it tracks the error code, URL and description and
            // shows the error state. The flag keeps that state when onPageFinished fires
            // afterwards.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    LegoUtil
                            .trackWithParams("CHECKM", "webReceivedError", "errorCode", String.valueOf(errorCode),
                                    "failingUrl", failingUrl == null ? "" : failingUrl, "description", description);
                    placeHolderLayout.showErrorState();
                    errorPageShown = true;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // On API 21 and later, only requests whose URL contains the encoded fragment of a
            // fixed address switch to the error state. HTTP errors on other requests, such as a
            // missing image, leave the page visible.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String host =
                                Uri.parse("https://m.app.example/g/gappsupport/index.html#/content/identify")
                                        .getEncodedFragment();

                        if (request != null && request.getUrl() != null
                                && request.getUrl().toString().contains(host)) {
                            placeHolderLayout.showErrorState();
                            errorPageShown = true;
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // Same URL filter as the HTTP-error callback, applied to resource load errors on API
            // 21 and later. Unlike the others, this handler does not catch exceptions.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String host =
                            Uri.parse("https://m.app.example/g/gappsupport/index.html#/content/identify")
                                    .getEncodedFragment();

                    if (request != null && request.getUrl() != null
                            && request.getUrl().toString().contains(host)) {
                        placeHolderLayout.showErrorState();
                        errorPageShown = true;
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    if (AppConfig.RELEASE == false) {
                        if (handler != null) {
                            handler.proceed();
                        }
                        if (error.getPrimaryError() != SslError.SSL_UNTRUSTED) {
                            CroutonDisplay.make(getContext(), "证书验证有错误，请检查请求:" + error.getUrl(), 3)
                                    .show();
                        }
                        return;
                    }
                    // if certificate matches a known trusted certificate, accept it
                    if (trustedCertificates.contains(error.getCertificate().toString())) {
                        if (handler != null) {
                            handler.proceed();
                        }
                    }
                    // if certificate matches a known untrusted certificate, reject it
                    else if (untrustedCertificates.contains(error.getCertificate().toString())) {
                        if (handler != null) {
                            handler.cancel();
                        }
                    } else {
                        // unknown certificate, reject it
                        if (handler != null) {
                            handler.cancel();
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

        });

        // Supplies the video loading view and turns HTML5 full-screen requests into
        // enterFullScreen and exitFullScreen.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                // Returning null when detached avoids inflating with no activity available.
                if (isActivityGone()) {
                    return null;
                }

                return LayoutInflater.from(getActivity()).inflate(R.layout.mv, null);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullScreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullScreen();
            }

        });

    }

    /**
     * A non-null customView means full-screen video is showing. back() checks it first, and
     * enterFullScreen refuses a second one.
     */
    private View customView;
    private FrameLayout fullScreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * A second request while one is showing is refused at once through
     * callback.onCustomViewHidden. Otherwise the view is wrapped in a BlackFrameLayout on top of
     * the decor, full-screen flags are set, and the callback is kept for exitFullScreen.
     */
    private void enterFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (isActivityGone()) {
            return;
        }
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullScreenContainer = new BlackFrameLayout(getActivity());
        fullScreenContainer.addView(view, fullScreenLayoutParams);
        fullScreenContainer.setFitsSystemWindows(true);
        decor.addView(fullScreenContainer, fullScreenLayoutParams);
        customView = view;
        setFullScreenFlags(false);
        customViewCallback = callback;
    }

    /**
     * Window flags are restored before the customView check, so system bars come back even if no
     * view is present. Then the container is removed, the WebChromeClient is told the view is
     * gone, and the web view is shown again.
     */
    private void exitFullScreen() {
        if (isActivityGone()) {
            return;
        }
        setFullScreenFlags(true);
        if (customView == null) {
            return;
        }

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullScreenContainer);
        fullScreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * The mask argument limits changes to the named bit. visible=true clears it and false sets it,
     * so enterFullScreen passes false. Translucent navigation is only touched on API 19 and later.
     */
    private void setFullScreenFlags(boolean visible) {
        if (isActivityGone()) {
            return;
        }
        getActivity().getWindow().setFlags(visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(visible ? 0 : WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Clears the error flag before reloading, so the next onPageFinished shows success. It hides
     * the inner view until that happens.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State targetState) {
        errorPageShown = false;
        webView.getOrignalWebView().reload();
        webView.getOrignalWebView().setVisibility(View.GONE);
    }

    private boolean isActivityGone() {
        return getActivity() == null ? true : false;
    }

    /**
     * Resumes the web view, retries delivering cached page info for the current URL, then tells
     * the page it is shown (pageState "1").
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        syncPageInfo();
        notifyPageShow();
    }

    public String getCurrentUrl() {
        if (webView != null && webView.getOrignalWebView() != null) {
            return webView.getOrignalWebView().getUrl();
        }
        return null;
    }

    /**
     * UrlMappingCache maps a URL to a callback id and its page info. Only when callback, info and
     * URL are all non-empty is the page called back, and the mapping is then removed so the info
     * is delivered once. It runs after the first load and on every resume.
     */
    private void syncPageInfo() {
        String url = getCurrentUrl();
        String callback = UrlMappingCache.getInstance().getKey(url);
        String pageInfo = UrlMappingCache.getInstance().resolveValue(url);
        if (StringUtils.isEmpty(callback) == false && StringUtils.isEmpty(pageInfo) == false
                && StringUtils.isEmpty(url) == false) {
            callJsCallback(callback, "0", pageInfo);
            UrlMappingCache.getInstance().removeMapping(url, callback);
        }
    }

    /**
     * A URL that isNullOrEmptyLiteral rejects shows the error placeholder instead of loading.
     * Otherwise cookies are synced so the request carries them, and the inner WebView stays hidden
     * until onPageFinished reveals it.
     */
    protected void loadUrl(String url) {
        LegoLog.debug("asdf", "loadUrl:" + url);
        if (StringUtils.isNullOrEmptyLiteral(url)) {
            placeHolderLayout.showErrorState();
            return;
        }
        if (webView != null) {
            AppUtil.syncCookies(AppUtil.getContext(), url);
            webView.loadUrl(url);
            if (webView.getOrignalWebView() != null) {
                webView.getOrignalWebView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Route key "goback". When false, back always finishes the activity instead of moving through
     * history.
     */
    @RouteParam(name = "goback")
    private boolean canGoBackFlag = true;

    /**
     * Handles only URLs that AppUtil.isNonWebUrl accepts. It returns true for them even when no
     * activity is given or the launch fails, so the WebView never loads them. mailto, geo and tel
     * get ACTION_VIEW, the fixed game prefix also gets the BROWSABLE category, and others get an
     * intent with data only. ActivityNotFoundException shows an alert toast, and other failures
     * are ignored.
     */
    private static boolean openExternalUrl(Activity context, String url) {
        boolean handled = false;

        if (AppUtil.isNonWebUrl(url)) {
            LegoLog.debug("asdf", "传入的url是非http、https::" + url);
            handled = true;
            Intent intent = null;
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (url.startsWith("zhuanzhuangame")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            } else {
                intent = new Intent();
                intent.setData(Uri.parse(url));
            }
            if (context != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    if (e instanceof ActivityNotFoundException) {
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jn),
                                ToastStyle.ALERT).show();
                    }
                }
            }
        }

        return handled;
    }

    /**
     * Each header button exists as a title-bar copy and a floating copy, and both share one case.
     * Close views call close() and back views call back(). The right icon acts on rightBtnState,
     * where 1 opens search. The right text runs handleRightButtonClick, going through onJsCall
     * first when the page requires login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f4:
            case R.id.rs:
                close();
                break;

            case R.id.c1:
            case R.id.rp:
                back();
                break;

            case R.id.we:
            case R.id.rt:
                LegoLog.debug("asdf", "点击专区头部右侧左边按钮");
                switch (rightBtnState) {
                    case 0:
                        break;

                    case 1:
                        openSearch();
                        break;

                    default:
                        break;
                }
                break;

            case R.id.a4p:
            case R.id.rv:
                LegoLog.debug("asdf", "点击专区头部右侧右边按钮");
                if (webviewApi.needLoginWhenClickRightBtn) {
                    onJsCall("handleRightButtonClick", null);
                } else {
                    handleRightButtonClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The map is created even when no WebView exists. A later call for the same URL replaces that
     * URL's popup.
     */
    @Override
    public void setBackInterceptPop(BackInterceptPopVo backInterceptPop) {
        if (backInterceptMap == null) {
            backInterceptMap = new HashMap<>();
        }
        if (webView == null || webView.getOrignalWebView() == null) {
            return;
        }
        backInterceptMap.put(webView.getOrignalWebView().getUrl(), backInterceptPop);
    }

    @Override
    public void removeBackInterceptPop() {
        if (backInterceptMap == null || webView == null || webView.getOrignalWebView() == null) {
            return;
        }
        backInterceptMap.remove(webView.getOrignalWebView().getUrl());
    }

    /**
     * Steps run in order and stop at the first that applies: leave full-screen video; hand back
     * handling to the page if it registered pageBackActionCallback; show the intercept popup for
     * this URL; otherwise go back or close. On dismissal a popup is removed unless alwaysShow is
     * set, so by default it appears only once per URL.
     */
    public void back() {
        if (customView != null) {
            exitFullScreen();
            return;
        }
        if (webviewApi != null && !TextUtils.isEmpty(webviewApi.pageBackActionCallback)) {
            webviewApi.callbackJS(webviewApi.pageBackActionCallback, "0", WebviewAPI.getJSParamMap("0", "点击返回键回调"));
            return;
        }
        final BackInterceptPopVo backPopVo = getBackInterceptVo();
        if (backPopVo == null) {
            goBackOrClose();
        } else {
            WebviewJumpRouter.showBackPopup(this, backPopVo, new WebviewJumpRouter.BackInterceptCallback() {
                @Override
                public void onDismiss() {
                    if (!backPopVo.isAlwaysShow()) {
                        removeBackInterceptPop();
                    }
                }

                @Override
                public void onAction(String clickType) {
                    if (webviewApi != null) {
                        webviewApi.callbackJS(backPopVo.getCallback(), "0", WebviewAPI.getJSParamMap("0", "按钮点击回调", "clickType", clickType));
                    }
                }

                @Override
                public void closePage() {
                    goBackOrClose();
                }
            });
        }
    }

    /**
     * Returns null when no popup is registered for the current URL or the WebView is gone.
     */
    private BackInterceptPopVo getBackInterceptVo() {
        if (backInterceptMap == null || webView == null || webView.getOrignalWebView() == null) {
            return null;
        }
        return backInterceptMap.get(webView.getOrignalWebView().getUrl());
    }

    /**
     * History navigation happens only when all four conditions hold. After going back, the close
     * button appears (unless the page asked to hide it), including the floating one in the
     * needHideHead=2 layout, and in-flight uploads are cancelled. Otherwise the activity finishes
     * with its result code.
     */
    private void goBackOrClose() {
        if (canGoBackFlag && webView != null && canGoBack() && !backDisabled) {
            goBackHistory(webView.getOrignalWebView());
            closeButton.setVisibility(webviewApi != null && webviewApi.needHiddenClose ? View.GONE : View.VISIBLE);
            if (mUrl != null && mUrl.contains("needHideHead=2")) {
                leftCloseIcon.setVisibility(webviewApi != null && webviewApi.needHiddenClose ? View.GONE : View.VISIBLE);
            }
            cleanupUploads();
        } else {
            finishWithResult();
        }
    }

    /**
     * Cancels every tracked upload in FileTaskQueue, then drops the map so late progress and
     * result callbacks find nothing and reply to no one.
     */
    private void cleanupUploads() {
        if (uploadingPaths != null && !uploadingPaths.isEmpty()) {
            for (String key : uploadingPaths.keySet()) {
                if (!StringUtils.isNullOrEmptyLiteral(key)) {

                    FileTaskQueue.cancel(key);
                }
            }
            uploadingPaths = null;
        }
    }

    /**
     * Picks the target entry, then moves there in one step. A null list falls back to a plain
     * goBack.
     */
    private void goBackHistory(WebView view) {
        if (view == null) {
            return;
        }
        WebBackForwardList backForwardList = view.copyBackForwardList();
        if (backForwardList == null) {
            view.goBack();
            return;
        }
        int currentPosition = backForwardList.getCurrentIndex();
        WebHistoryItem item = backForwardList.getItemAtIndex(currentPosition);
        int i = currentPosition - 1;
        // While the examined entry's URL contains isReplaced=1, this steps to the next lower
        // index. With history [A, B, C] at C: plain C leaves i=1, so B is the candidate. If C is
        // marked and B is not, the loop reads B and leaves i=0, so A is the candidate.
        while (item != null && StringUtils.isNotEmpty(item.getUrl()) && (item.getUrl().contains("isReplaced=1"))) {
            item = backForwardList.getItemAtIndex(i);
            i--;
        }
        // Skips entries marked isGoBack=1 and data:text/html pages. An empty URL stops the search
        // at that index. If even index 0 would be skipped, the activity finishes. For example, [A,
        // B(isGoBack), C] at C lands on A with step -2.
        for (; i >= 0; i--) {
            String url = backForwardList.getItemAtIndex(i) == null ? null : backForwardList.getItemAtIndex(i).getUrl();
            if (StringUtils.isNullOrEmptyLiteral(url)) {
                break;
            }
            if (url.contains("isGoBack=1") || url.startsWith("data:text/html")) {
                if (i == 0 && getActivity() != null) {
                    getActivity().finish();
                    return;
                }
                continue;
            }
            break;
        }
        if (i < 0 && getContext() != null) {
            getActivity().finish();
            return;
        }

        // Negative offset from the current index. Candidate index 0 from current index 2 gives
        // goBackOrForward(-2).
        int stepOff = -currentPosition + i;
        view.goBackOrForward(stepOff);
    }

    /**
     * Unlike back(), this ignores history and the page's back callback; only an intercept popup
     * can stop the finish. Dismissing the popup keeps the intercept registered, since onDismiss
     * does nothing here.
     */
    private void close() {
        BackInterceptPopVo backPopVo = getBackInterceptVo();
        if (backPopVo == null) {
            finishWithResult();
        } else {
            WebviewJumpRouter.showBackPopup(this, backPopVo, new WebviewJumpRouter.BackInterceptCallback() {
                @Override
                public void onAction(String clickType) {
                    if (webviewApi != null) {
                        webviewApi.callbackJS(backPopVo.getCallback(), "0", WebviewAPI.getJSParamMap("0", "按钮点击回调", "clickType", clickType));
                    }
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void closePage() {
                    finishWithResult();
                }
            });
        }
    }

    /**
     * The string comparison is the same as mResultCode != -1. For example, RESULT_CODE 3 calls
     * setResult(3) before finishing, and -1 finishes with no result set.
     */
    private void finishWithResult() {
        if (imageViewer != null) {
            imageViewer = null;
        }
        if (getActivity() != null) {
            String intResultStr = String.valueOf(mResultCode);
            if (!"-1".equals(intResultStr)) {
                getActivity().setResult(mResultCode);
            }
            getActivity().finish();
        }
    }

    /**
     * 处理js端需求
     */
    @Override
    public void onJsCall(String method, Object[] args) {
        // A gated method first builds an event tagged with eventToken and stores it in
        // pendingEvent. When logged out, LoginActivity starts and the event is posted once the
        // login result arrives. When logged in, the private method of the same name is invoked by
        // reflection with args. pendingEvent is set on both paths and stays until the next
        // LoginTypeEvent.
        if (method.equals("handleRightButtonClick")) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setData(eventToken);
            pendingEvent = refreshEvent;
        } else if (method.equals("login")) {
            WebviewLoginEvent loginEvent = new WebviewLoginEvent();
            loginEvent.setData(eventToken);
            if (args != null) {
                // Only the first argument is used, as the page's callback id; String.valueOf turns
                // a null element into "null".
                loginEvent.setCallback(String.valueOf(args[0]));
            }
            pendingEvent = loginEvent;
            // The login token is this fragment's toString plus loginToken. The LoginTypeEvent
            // subscriber compares against it to find its own login and reply to the callback
            // passed here.
            if (!LoginSession.getInstance().haveLogged()) {
                if (getActivity() != null) {
                    LoginActivity.start(getActivity(), 10, 0, toString() + loginToken, loginEvent.getCallback());
                }
                return;
            }
        } else if (method.equals("jumpToUserComplaint")) {
            LongValueEvent longValueEvent = new LongValueEvent();
            longValueEvent.setData(eventToken);
            // Needs args[0] to be a Long and non-null, because of the cast and unboxing.
            longValueEvent.setEventId((Long) args[0]);
            pendingEvent = longValueEvent;
        } else if (method.equals("decryptInfoIdThenEnterOrderConfirm")) {
            // Eight positional arguments, in this order: info id, from, page URL, metric,
            // referrer, source, channel and tag.
            ShareTrackEvent shareTrackEvent = new ShareTrackEvent();
            shareTrackEvent.setInfoId(String.valueOf(args[0]));
            shareTrackEvent.setFrom(String.valueOf(args[1]));
            shareTrackEvent.setPageUrl(String.valueOf(args[2]));
            shareTrackEvent.setMetric(String.valueOf(args[3]));
            shareTrackEvent.setReferrer(String.valueOf(args[4]));
            shareTrackEvent.setSource(String.valueOf(args[5]));
            shareTrackEvent.setChannel(String.valueOf(args[6]));
            shareTrackEvent.setTag(String.valueOf(args[7]));
            shareTrackEvent.setData(eventToken);
            pendingEvent = shareTrackEvent;
        } else if (method.equals("enterReportMoment")) {
            TokenEvent tokenEvent = new TokenEvent();
            tokenEvent.setToken(String.valueOf(args[0]));
            tokenEvent.setUid(String.valueOf(args[1]));
            pendingEvent = tokenEvent;
        }

        // The shared login gate for every method, including ones that built no event. A logged-out
        // user is sent to login and the method is not run now.
        if (!LoginSession.getInstance().haveLogged()) {
            if (getActivity() != null) {
                LoginActivity.start(getActivity(), 10);
            }
            return;
        }

        try {
            // 找到方法，并执行
            Method m = WebviewFragment.class.getDeclaredMethod(method, ReflectUtils.getParameterTypes(WebviewFragment.class, method));
            m.setAccessible(true);
            m.invoke(this, args);

        } catch (Exception e) {
            LegoLog.debug("asdf", "反射执行错误：" + e.toString());
        }
    }

    /**
     * A page's login call while already logged in: the page gets the outcome and cookie at once,
     * as after a login.
     */
    private void login(String callback) {
        // Syncs cookies for the current page first, so the escaped cookie string sent back with
        // code "0" matches what the page will send.
        AppUtil.syncCookies(AppUtil.getContext(), getCurrentUrl());
        webviewApi.callbackJS(callback, "0", WebviewAPI.getJSParamMap("0", "登录成功", "cookie", AppUtil.getEscapedCookieString()));
    }

    /**
     * rightBtnType 0 opens rightBtnUrl in a new web page titled newPageTitle or "". Type 1 shares
     * the stored shareVo. Other types, including -1 set by onShowSearch, do nothing.
     */
    private void handleRightButtonClick() {
        if (getActivity() == null || webviewApi == null) {
            return;
        }

        switch (webviewApi.rightBtnType) {
            case 0:
                if (StringUtils.isNullOrEmptyLiteral(webviewApi.rightBtnUrl)) {
                    return;
                }
                LegoLog.debug("asdf", "点击头部右侧按钮url：" + webviewApi.rightBtnUrl);
                String title = StringUtils.isNullOrEmptyLiteral(webviewApi.newPageTitle) ? "" : webviewApi.newPageTitle;
                Map<String, Object> param = new HashMap<>();
                param.put("title", title);
                WebviewJumpRouter.open(getActivity(), webviewApi.rightBtnUrl, param);
                break;
            case 1:
                if (webviewApi.shareVo == null) {
                    return;
                }
                onShare(webviewApi.shareVo);
                break;
        }
    }

    private void openSearch() {
        // Routes to the search page with from=MPage and records the same source in tracking.
        Router.createJumpBus().setTradeLine("core").setPageType("search").setAction("jump").putString("from", "MPage").navigate(getActivity());
        LegoUtil.trackWithParams("SearchBar", "Click", "from", "MPage");
    }

    public boolean canGoBack() {
        return webView != null && webView.getOrignalWebView() != null ? webView.getOrignalWebView().canGoBack() : false;
    }

    @Override
    protected void callJsCallback(String callback, String code, String data) {
        // Dropping calls after detach keeps callbacks from running against a torn-down WebView.
        if (commandExecutor == null || !isAdded()) {
            return;
        }
        commandExecutor.callJsCallback(callback, code, data);

    }

    /**
     * Hides both icon buttons and sets rightBtnState to 0, so later icon clicks do nothing.
     */
    @Override
    public void onPageReset() {
        rightIconButton.setVisibility(View.GONE);
        rightSecondaryIcon.setVisibility(View.GONE);
        rightBtnState = 0;
        popItemArgs = null;
    }

    /**
     * Setting rightBtnType to -1 makes handleRightButtonClick match no case, so the text buttons
     * cannot act while search is shown.
     */
    @Override
    public void onShowSearch() {
        rightTextButton.setVisibility(View.GONE);
        rightTextButton.setText("");
        rightSecondaryText.setVisibility(View.GONE);
        webviewApi.rightBtnType = -1;
        webviewApi.rightBtnUrl = null;
        mParcelable = null;
    }

    /**
     * Removes every button added by showTitleBarButton from both containers, so later calls with
     * the same id create new views instead of rebinding.
     */
    @Override
    public void onHideSearch() {
        // Reset pop menu buttons
        if (titleBarButtonContainer != null) {
            titleBarButtonContainer.removeAllViews();
        }
        if (topContainer != null) {
            topContainer.removeAllViews();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only when the activity is finishing does the page get pageState "3". The page's result
        // is then posted over the bus, where each registered fragment's PageResultEvent handler
        // forwards it to its own page.
        if (getActivity() != null && getActivity().isFinishing()) {
            notifyPageFinish();
            if (webviewApi != null) {
                postPageResult(webviewApi.pageResult);
            }
        }
    }

    /**
     * webviewApi goes first, so callbacks triggered during teardown are skipped by the null
     * checks. Uploads are cancelled and the keyboard listener is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webviewApi != null) {
            webviewApi.onDestroy();
            webviewApi = null;
        }

        destroyWebView();

        if (commandExecutor != null) {
            commandExecutor = null;
        }

        if (jsInterface != null) {
            jsInterface = null;
        }
        EventBusHelper.unregister(this);
        cleanupUploads();
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void destroyWebView() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is nulled so every later
            // webView check sees the fragment as torn down.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Read by onClick for the right icon: 1 opens search, 0 does nothing. onPageReset resets it to
     * 0.
     */
    private int rightBtnState = 0;

    private ZZTextView titleText;

    /**
     * Returning false lets the WebView's default long-press run, which happens for unknown and
     * edit-text hits or when the view is not a WebView. Every other hit, images included, is
     * consumed, and image hits are only logged.
     */
    @Override
    public boolean onLongClick(final View v) {
        if (v == null) {
            return false;
        }

        final WebView.HitTestResult result;
        try {
            result = ((WebView) v).getHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (result == null) {
            return false;
        }

        int hitType = result.getType();
        if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
            return false;
        }
        if (hitType == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return false;
        }
        switch (hitType) {
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                LegoLog.debug("dbg", "长按保存图片");
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void jumpToComplaint(long infoId) {

    }

    /**
     * Empty until onCreateView builds it. Event handlers compare it with an event's data to ignore
     * events from other instances.
     */
    private String eventToken = "";

    private String appVersion = "";

    /**
     * Filled from the SKU extra and appended to the URL unchanged by init.
     */
    private String skuParams = "";

    private String extraParams = "";

    private void submitOrderConfirm(String encryptedInfoId, String from, String pagePath, String metric,
                                    String referrerVisitParam, String referrerVisitAction,
                                    String loadChannel, String encryptedActionParam) {
    }

    /**
     * 以此登陆token标识当前登陆取消或成功的界面
     */
    private final String loginToken = "m_login";

    private Object[] popItemArgs;

    /**
     * Each button is created twice: a compact title-bar copy and a padded floating copy in
     * topContainer. With an id, existing views tagged with it in either container are rebound
     * instead. An image URL takes priority over text, and with neither nothing is added.
     * Color.parseColor here is not guarded, so textColor must be a valid color string.
     */
    @Override
    public void showTitleBarButton(String imageUrl, String text, String textColor, String targetUrl, String id, String callbackId, List<PopWindowItemVo> itemList) {
        if (getActivity() == null) {
            return;
        }
        if (StringUtils.isNotEmpty(id)) {
            boolean isHit = false;
            int titleBarButtonCount = titleBarButtonContainer.getChildCount();
            for (int i = 0; i < titleBarButtonCount; i++) {
                View v = titleBarButtonContainer.getChildAt(i);
                if (id.equals(v.getTag())) {
                    bindPopItem(v, imageUrl, text, textColor, callbackId, targetUrl, itemList);
                    isHit = true;
                }
            }
            if (topContainer != null) {
                int headViewCount = topContainer.getChildCount();
                for (int i = 0; i < headViewCount; i++) {
                    View v = topContainer.getChildAt(i);
                    if (id.equals(v.getTag())) {
                        bindPopItem(v, imageUrl, text, textColor, callbackId, targetUrl, itemList);
                        isHit = true;
                    }
                }
            }
            if (isHit) {
                return;
            }
        }
        if (!StringUtils.isNullOrEmptyLiteral(imageUrl)) {
            ZZSimpleDraweeView button = createImageCell(false);
            ImageUrlUtils.loadImageUrl(button, imageUrl);
            button.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handlePopItemClick(v, targetUrl, callbackId, itemList);
                        }

                    });
            if (StringUtils.isNotEmpty(id)) {
                button.setTag(id);
            }
            titleBarButtonContainer.addView(button);

            ZZSimpleDraweeView simpleDraweeView = createImageCell(true);
            ImageUrlUtils.loadImageUrl(simpleDraweeView, imageUrl);
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePopItemClick(v, targetUrl, callbackId, itemList);
                }
            });
            if (topContainer != null) {
                if (StringUtils.isNotEmpty(id)) {
                    simpleDraweeView.setTag(id);
                }
                topContainer.addView(simpleDraweeView);
            }
        } else if (!StringUtils.isNullOrEmptyLiteral(text)) {
            ZZTextView button = createTextCell(false);
            button.setText(text);
            if (!StringUtils.isNullOrEmptyLiteral(textColor)) {
                button.setTextColor(Color.parseColor(textColor));
            }
            button.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handlePopItemClick(v, targetUrl, callbackId, itemList);
                        }

                    });
            if (StringUtils.isNotEmpty(id)) {
                button.setTag(id);
            }
            titleBarButtonContainer.addView(button);
            ZZTextView tvText = createTextCell(true);
            tvText.setText(text);
            if (!StringUtils.isNullOrEmptyLiteral(textColor)) {
                tvText.setTextColor(Color.parseColor(textColor));
            }
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePopItemClick(v, targetUrl, callbackId, itemList);
                }
            });
            if (topContainer != null) {
                if (StringUtils.isNotEmpty(id)) {
                    tvText.setTag(id);
                }
                topContainer.addView(tvText);
            }
        }
    }

    /**
     * Floating cells are 28dp wide with 7dp side padding and a background drawable. Title-bar
     * cells are 18dp wide. Both fill the parent height, keep a 15dp right margin, and scale the
     * image to fit.
     */
    private ZZSimpleDraweeView createImageCell(boolean isFloating) {
        ZZSimpleDraweeView button = new ZZSimpleDraweeView(getActivity());
        int width;
        if (isFloating) {
            width = 28;
            button.setPadding(AppUtils.getDimensionProvider().dp2px(7), 0, AppUtils.getDimensionProvider().dp2px(7), 0);
        } else {
            width = 18;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.getDimensionProvider().dp2px(width), LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, AppUtils.getDimensionProvider().dp2px(15), 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        GenericDraweeHierarchy genericDraweeHierarchy;
        if (button.getHierarchy() != null) {
            genericDraweeHierarchy = button.getHierarchy();
        } else {
            genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            button.setHierarchy(genericDraweeHierarchy);
        }
        genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        if (isFloating) {
            button.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.hq));
        }
        return button;
    }

    /**
     * Same 15dp right margin as image cells. Text is 15dip, centred vertically, and the width
     * wraps the label.
     */
    private ZZTextView createTextCell(boolean isFloating) {
        ZZTextView tvText = new ZZTextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, AppUtils.getDimensionProvider().dp2px(15), 0);
        tvText.setGravity(Gravity.CENTER_VERTICAL);
        tvText.setLayoutParams(params);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvText.setTextColor(AppUtils.getAppProvider().getColor(R.color.jh));
        if (isFloating) {
            tvText.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.hq));
        }
        return tvText;
    }

    /**
     * targetUrl takes priority over the item list, and the page is always called back with "0"
     * after either. The list must be an ArrayList because of the cast.
     */
    private void handlePopItemClick(View v, String targetUrl, String callbackId, List<PopWindowItemVo> itemList) {
        if (!AppUtils.getToolUtils().isEmpty(targetUrl, true)) {
            Router.parseUrl(targetUrl).navigate(getActivity());
        } else if (!AppUtils.getCollectionUtils().isEmpty(itemList)) { // Popup
            showPopupMenu(v, callbackId, (ArrayList<PopWindowItemVo>) itemList);
        }
        if (webviewApi != null) {
            webviewApi.callbackJS(callbackId, "0", WebviewAPI.getJSParamMap("0", "点击了按钮"));
        }
    }

    /**
     * Updates only the matching view kind: an image onto a drawee view, text onto a text view. A
     * mismatch replies "-2" to the callback and leaves the view unchanged, but the click handler
     * is rebound in every case.
     */
    private void bindPopItem(View v, String imageUrl, String text, String textColor, String callbackId, String targetUrl, List<PopWindowItemVo> itemList) {
        if (StringUtils.isNotEmpty(imageUrl) && v instanceof ZZSimpleDraweeView) {
            ImageUrlUtils.loadImageUrl((SimpleDraweeView) v, imageUrl);
        } else if (StringUtils.isNotEmpty(text) && v instanceof ZZTextView) {
            ZZTextView button = (ZZTextView) v;
            button.setText(text);
            if (!StringUtils.isNullOrEmptyLiteral(textColor)) {
                button.setTextColor(Color.parseColor(textColor));
            }
        } else {
            webviewApi.callbackJS(callbackId, "-2", null);
        }
        v.setOnClickListener((view) -> handlePopItemClick(view, targetUrl, callbackId, itemList));
    }

    /**
     * Selecting an item replies "0" with the item title and its operateId. The menu drops 75dp
     * left of and 9dp above the anchor's default drop-down position.
     */
    private void showPopupMenu(View anchor, final String callBackId, ArrayList<PopWindowItemVo> dataSet) {

        if (dataSet == null || getActivity() == null) {
            return;
        }
        ItemPopupWindow menu = new ItemPopupWindow(getActivity(), dataSet);
        menu.setItemSelectedListener(new ItemPopupWindow.OnItemSelectedListener() {

            @Override
            public void onItemSelected(PopWindowItemVo itemVo) {
                if (itemVo != null) {
                    webviewApi.callbackJS(callBackId, "0", WebviewAPI.getJSParamMap("0", itemVo.getTitle(), "operateId", itemVo.getOperateId()));
                }
            }

        });
        ZZContainerView linearLayout = new ZZContainerView(getActivity());
        linearLayout.setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.ae));
        linearLayout.attach(anchor, menu, null);
        menu.showAsDropDown(anchor, -AppUtils.getDimensionProvider().dp2px(75), -AppUtils.getDimensionProvider().dp2px(9));
    }

    /**
     * Turns share outcomes into tracking plus a page callback. Every reply uses outer code "0":
     * success sends inner "0", while cancel and failure send inner "-1". The channel is tracked as
     * the platform enum's ordinal, and only onCancel checks that the platform is set.
     */
    private ShareCallback shareCallback = new ShareCallback() {

        @Override
        public void onStart(ShareController shareController) {

        }

        @Override
        public void onFinish(ShareController shareController) {

        }

        @Override
        public void onCancel(ShareController shareController) {
            String logParam = shareController.shareInfo.getLogParam();
            String callbackId = shareController.shareInfo.getJsCallback();
            if (shareController.getSharePlatform() != null) {
                LegoUtil.trackWithParams("CHECKM", "SHARECANCEL", "channel", String.valueOf(shareController.getSharePlatform().ordinal()), "logParam", StringUtils.isNullOrEmptyLiteral(logParam) ? ""
                        : logParam);
            }
            if (webviewApi != null) {
                webviewApi.callbackJS(callbackId, "0", WebviewAPI.getJSParamMap("-1", "分享取消"));
            }
        }

        @Override
        public void onSuccess(ShareController shareController) {
            String logParam = shareController.shareInfo.getLogParam();
            String callbackId = shareController.shareInfo.getJsCallback();
            LegoUtil.trackWithParams("CHECKM", "SHARESUCCESS", "channel", String.valueOf(shareController.getSharePlatform().ordinal()), "logParam", StringUtils.isNullOrEmptyLiteral(logParam) ? "" : logParam);
            if (webviewApi != null) {
                webviewApi.callbackJS(callbackId, "0", WebviewAPI.getJSParamMap("0", "分享成功"));
            }
        }

        @Override
        public void onFailure(ShareController shareController, String msg) {
            String logParam = shareController.shareInfo.getLogParam();
            String callbackId = shareController.shareInfo.getJsCallback();
            LegoUtil.trackWithParams("CHECKM", "SHAREFAIL", "channel", String.valueOf(shareController.getSharePlatform().ordinal()), "logParam", StringUtils.isNullOrEmptyLiteral(logParam) ? "" : logParam);
            if (webviewApi != null) {
                webviewApi.callbackJS(callbackId, "0", WebviewAPI.getJSParamMap("-1", "分享失败"));
            }
        }
    };

    /**
     * Set by the error callbacks and cleared by onRetry. onPageFinished reads it to choose between
     * error and success states.
     */
    private boolean errorPageShown;

    private boolean pendingFlag;

    public void onReportMoment(String token, String uid) {

    }

    /**
     * Maps friendly keys onto the extras readIntentExtras reads, for example useHtmlTitle to
     * USE_HTML_TITLE and resultCode to RESULT_CODE. resultCode and requestCode are parsed from
     * toString, so 5 and "5" both work and non-numbers throw. A requestCode is honoured only when
     * starting from a CheckSupportBaseActivity, and any other context starts with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startWebviewActivity(Context context, String url, Map<String, Object> extraDataMap) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebviewActivity.class);
        Bundle bundle = new Bundle();
        if (!StringUtils.isNullOrEmptyLiteral(url)) {
            bundle.putString("url", url);
        }
        int requestCode = -1;
        boolean isPlayAnim = true;
        if (extraDataMap != null) {
            if (extraDataMap.containsKey("title")) {
                bundle.putString("title", (String) extraDataMap.get("title"));
            }
            if (extraDataMap.containsKey("useHtmlTitle")) {
                bundle.putBoolean("USE_HTML_TITLE", (Boolean) extraDataMap.get("useHtmlTitle"));
            }
            if (extraDataMap.containsKey("parcelableData")) {
                bundle.putParcelable("EXTEND_PARCELABLE_DATA", (Parcelable) extraDataMap.get("parcelableData"));
            }
            if (extraDataMap.containsKey("serializable")) {
                bundle.putSerializable("EXTEND_SERIALIZABLE_DATA", (Serializable) extraDataMap.get("serializable"));
            }
            if (extraDataMap.containsKey("resultCode")) {
                bundle.putInt("RESULT_CODE", Integer.parseInt(extraDataMap.get("resultCode").toString()));
            }
            if (extraDataMap.containsKey("requestCode")) {
                requestCode = Integer.parseInt(extraDataMap.get("requestCode").toString());
            }
            if (extraDataMap.containsKey("isPlayAnim")) {
                isPlayAnim = (Boolean) extraDataMap.get("isPlayAnim");
            }
        }
        intent.putExtras(bundle);
        if (context instanceof CheckSupportBaseActivity) {
            if (requestCode != -1) {
                ((CheckSupportBaseActivity) context).startActivityForResultChecked(intent, requestCode, isPlayAnim);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private final static int REQUEST_CODE_CITY = 1007;

    /**
     * Picture results (code 2) are handled only on RESULT_OK, while codes 3 to 5 pass any
     * resultCode to their handler. Code 4 is the one openTakeIDCard requests. A city pick with no
     * list falls back to "全国" with id "0". Otherwise the first entry's code and name are used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    WebviewUploadResultHandler.handlePictureResult(data, resultCode, pictureConfig, webviewApi);
                }
                break;

            case 3:
                WebviewUploadResultHandler.handleVideoResult(data, resultCode, videoConfig, webviewApi);
                break;

            case 4:
                WebviewUploadResultHandler.handlePictureFileResult(data, resultCode, pictureConfig, webviewApi);
                break;

            case 5:
                WebviewUploadResultHandler.handleTakePictureResult(data, resultCode, takePictureConfig, webviewApi);
                break;

            case REQUEST_CODE_CITY:
                String cityName = "全国";
                String cityId = "0";
                ArrayList<CityInfo> cityInfoList = null;
                if (data != null && data.hasExtra("RETURN_VALUES")) {
                    cityInfoList = data.getParcelableArrayListExtra("RETURN_VALUES");
                }
                if (!AppUtils.getCollectionUtils().isEmpty(cityInfoList)) {
                    if (cityInfoList.get(0) != null) {
                        cityId = String.valueOf(cityInfoList.get(0).getCode());
                    }
                    cityName = cityInfoList.get(0).getName();
                }
                onCitySelected(cityId, cityName);
                break;

            default:
                break;
        }
    }

    @Override
    public void setPictureConfig(PictureResultConfig pictureConfig) {
        this.pictureConfig = pictureConfig;
    }

    @Override
    public void setTakePictureConfig(TakePictureResultConfig takePictureConfig) {
        this.takePictureConfig = takePictureConfig;
    }

    /**
     * An empty id or name stores nothing and does not call the page. Otherwise the choice is saved
     * so onLoadFinish can reuse it, the page's areaCallback is answered, and the city name is
     * shown on both right text buttons.
     */
    public void onCitySelected(String cityId, String cityName) {
        if (StringUtils.isNullOrEmptyLiteral(cityId) || StringUtils.isNullOrEmptyLiteral(cityName)) {
            return;
        }
        LegoLog.debug("asdf", "cityId:" + cityId);
        LegoLog.debug("asdf", "cityName:" + cityName);
        // Store value in preference.
        AppUtils.getSharedPrefs().setString("WV_SAVE_CITY_NAME", cityName);
        AppUtils.getSharedPrefs().setString("WV_SAVE_CITY_ID", cityId);
        if (webviewApi != null) {
            webviewApi.callbackJS(webviewApi.areaCallback, "0", WebviewAPI.getJSParamMap("0", "定位成功", "cityId", cityId));
        }
        if (rightTextButton != null) {
            rightTextButton.setText(cityName);
        }
        if (rightSecondaryText != null) {
            rightSecondaryText.setText(cityName);
        }
    }

    @Override
    public void openTakeIDCard(boolean isFront, String tip, int quality) {
        if (getActivity() != null) {
            // Navigating from the fragment delivers the result to this onActivityResult under
            // request code 4.
            Router.createJumpBus().setTradeLine("core").setPageType("takeIDCard").setAction("jump").setIntentFlags(16).setRequestCode(4)
                    .putBoolean("isFront", isFront).putString("tip", tip).putInt("quality", quality).navigate(this);
        }
    }

    /**
     * Does two jobs. First it stamps any pending gated event with 1 on success or 2 otherwise and
     * posts it, where only the handler whose eventToken matches acts. Because pendingEvent is
     * static, whichever registered instance receives this first posts it. Second, only for its own
     * login token, it replies to the page callback or, with no callback, reloads mUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent event) {
        if (pendingEvent != null) {
            if (event.getLoginTypeInfo() != null && event.getLoginTypeInfo().isLoginSuccess()) {
                pendingEvent.setResult(1);
            } else {
                pendingEvent.setResult(2);
            }
            EventBusHelper.post(pendingEvent);
            pendingEvent = null;
        }

        LoginTypeInfoVo vo = event.getLoginTypeInfo();
        if (vo == null || !(toString() + loginToken).equals(vo.getLoginToken())) {
            return;
        }
        String callback = "";
        if (vo.getObjects() != null) {
            callback = (String) vo.getObjects();
        }
        if (!StringUtils.isNullOrEmptyLiteral(callback)) {
            // The outer code is always "0"; success appears as inner code "0" and failure as "-1".
            // Cookies are synced for the current page, or for mUrl if reading it throws, before
            // the cookie string is sent.
            String code = "-1";
            if (vo.isLoginSuccess()) {
                code = "0";
            }
            String msg = "0".equals(code) ? "登录成功" : "登录失败";
            if (webviewApi != null) {
                String url = mUrl;
                try {
                    url = getWebView().getOrignalWebView().getUrl();
                } catch (Exception e) {
                }
                AppUtil.syncCookies(AppUtil.getContext(), url);
                Map<String, String> jsParams = WebviewAPI.getJSParamMap(code, msg, "cookie", AppUtil.getEscapedCookieString());
                LegoLog.debug("asdf", "回调JS，设置cookieA");
                LegoLog.debug("asdf", "回调JS，设置cookieB");
                webviewApi.callbackJS(callback, "0", jsParams);
            }
        } else {
            loadUrl(mUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent refreshEvent) {
        if (refreshEvent == null) {
            return;
        }
        // Acts only on its own token. Result 1 reruns the right-button action that needed login;
        // any other result shows a retry toast.
        if (eventToken.equals((String) refreshEvent.getData())) {
            LegoLog.debug("asdf", "从登录后回来执行右侧按钮操作");
            if (refreshEvent.getResult() == 1) {
                handleRightButtonClick();
            } else {
                ToastMaker.make("登录失败，请重试", ToastStyle.ALERT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongValueEvent longValueEvent) {
        if (longValueEvent == null) {
            return;
        }
        if (eventToken.equals((String) longValueEvent.getData())) {
            LegoLog.debug("asdf", "从登录回来跳转投诉");
            if (longValueEvent.getResult() == 1) {
                // Runs only with an attached activity and a positive event id.
                if (getActivity() != null && longValueEvent.getEventId() > 0) {
                    jumpToComplaint(longValueEvent.getEventId());
                }
            } else {
                ToastMaker.make("登录失败，请重试", ToastStyle.ALERT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareTrackEvent shareTrackEvent) {
        if (shareTrackEvent == null) {
            return;
        }
        // Only its own token is handled. Result 1 passes the eight stored fields to
        // submitOrderConfirm, and anything else shows the retry toast.
        if (eventToken.equals(shareTrackEvent.getData())) {
            if (shareTrackEvent.getResult() == 1) {
                LegoLog.debug("asdf", "从登录回来确认订单页");
                submitOrderConfirm(shareTrackEvent.getInfoId(), shareTrackEvent.getFrom(),
                        shareTrackEvent.getPageUrl(), shareTrackEvent.getMetric(),
                        shareTrackEvent.getReferrer(),
                        shareTrackEvent.getSource(),
                        shareTrackEvent.getChannel(),
                        shareTrackEvent.getTag());
            } else {
                ToastMaker.make("登录失败，请重试", ToastStyle.ALERT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenEvent tokenEvent) {
        // No token check here, so every registered instance handles each TokenEvent.
        if (tokenEvent != null) {
            onReportMoment(tokenEvent.getToken(), tokenEvent.getUid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageResultEvent pageResult) {
        if (pageResult != null) {
            // Forwards results posted by postPageResult in onStop, including from other finishing
            // pages, to this page as pageState "4".
            notifyPageResult(pageResult.getResult());
        }

    }

    /**
     * 处理地址选择的event事件
     *
     * @param address AddressSourceHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressSourceHolder address) {
        // Uses callbackJsObj, so the address data goes to the page as an object rather than
        // through the string map the other replies use.
        if (webviewApi != null && StringUtils.isNotEmpty(webviewApi.chooseAddressCallback)) {
            webviewApi.callbackJsObj(webviewApi.chooseAddressCallback, "0", WebviewAPI.getJSMap("0", "选择地址返回", "addressJson", address.getData()));
        }
    }

    private void postPageResult(String pageResult) {
        PageResultEvent pageResultEvent = new PageResultEvent();
        pageResultEvent.setResult(pageResult);
        EventBusHelper.post(pageResultEvent);
    }

    /**
     * pageState values sent to the single pageCallback: "1" shown, "2" hidden, "3" finishing, "4"
     * result.
     */
    private void notifyPageShow() {
        if (webviewApi != null && StringUtils.isNotEmpty(webviewApi.pageCallback)) {
            webviewApi.callbackJS(webviewApi.pageCallback, "0", WebviewAPI.getJSParamMap("0", "onPageShow", "pageState", "1"));
        }
    }

    private void notifyPageHide() {
        if (webviewApi != null && StringUtils.isNotEmpty(webviewApi.pageCallback)) {
            webviewApi.callbackJS(webviewApi.pageCallback, "0", WebviewAPI.getJSParamMap("0", "onPageHide", "pageState", "2"));
        }
    }

    private void notifyPageFinish() {
        // Posted before and regardless of the page callback, so it fires even when the page
        // registered nothing.
        if (StringUtils.isNotEmpty(needConfirmPay)) {
            EventPoster.postEvent(needConfirmPay);
        }
        if (webviewApi != null && StringUtils.isNotEmpty(webviewApi.pageCallback)) {
            webviewApi.callbackJS(webviewApi.pageCallback, "0", WebviewAPI.getJSParamMap("0", "onPageFinish", "pageState", "3"));
        }
    }

    private void notifyPageResult(String result) {
        if (webviewApi != null && StringUtils.isNotEmpty(webviewApi.pageCallback)) {
            if (StringUtils.isNotEmpty(result)) {
                webviewApi.callbackJS(webviewApi.pageCallback, "0", WebviewAPI.getJSParamMap("0", "onPageResult", "pageState", "4", "result", result));
            } else {
                webviewApi.callbackJS(webviewApi.pageCallback, "0", WebviewAPI.getJSParamMap("0", "onPageResult", "pageState", "4"));
            }
        }
    }

    @Override
    public void onShare(WebviewShareVo shareVo) {
        // The cast requires the host activity to be a CheckSupportBaseActivity.
        if (shareVo != null && getActivity() != null && webviewApi != null) {
            webviewApi.specialShare(shareVo, shareCallback, true, shareVo.isNeedShowToast(), shareVo.getSuccessToast(),
                    (CheckSupportBaseActivity) getActivity());
        }
    }

    /**
     * Builds a controller whose URL has the log parameter appended. copy_link shortens the URL
     * through ShareLinkRequest and copies the returned wording, or the long URL on a null result,
     * failure or error; its toast appears before the request completes. weixin_zone shares right
     * away, the four other names set the platform and share after tracking, and any other name
     * returns without sharing.
     */
    @Override
    public void onSharePlatform(WebviewSharePlatformVo platformVo) {
        if (platformVo == null || getActivity() == null || platformVo.getPlatform() == null || webviewApi == null) {
            return;
        }
        ShareController shareController = ShareVoFactory.buildShareParamsWithExtra((CheckSupportBaseActivity) getActivity(),
                platformVo.getTitle(), platformVo.getContent(), platformVo.getPicPath(),
                ShareUrlUtil.appendLogParam(platformVo.getUrl(), platformVo.getLogParam()),
                platformVo.getLogParam(), platformVo.getJsCallback(), "mPage", platformVo.isNeedShowToast(),
                platformVo.getSuccessToast());
        String platform = platformVo.getPlatform();
        shareController.shareInfo.getLogParam();
        webviewApi.setShareExtraData(shareController, platformVo);
        if (platform.equals("copy_link")) {
            if (platformVo.isNeedShowToast()) {
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.gs), ToastStyle.SUCCESS).show();
            }
            FormRequestEntity.get().addReqParamInfo(ShareLinkRequest.class).setSrcLongUrl(shareController.getUrl())
                    .send(null, new IReqWithEntityCaller<ShareLinkContentVo>() {
                        @Override
                        public void onSuccess(@Nullable ShareLinkContentVo contentVo, IRequestEntity entity) {
                            AppUtil.copyToClipboard(contentVo == null ? shareController.getUrl() : contentVo.getShareWording());
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                            AppUtil.copyToClipboard(shareController.getUrl());
                        }

                        @Override
                        public void onError(ReqError error, IRequestEntity entity) {
                            AppUtil.copyToClipboard(shareController.getUrl());
                        }
                    });
            LegoUtil.trackShare("PAGESHARE", "mCopyShareUrl", shareController);
            return;
        }
        if (platform.equals("weixin_zone")) {
            shareController.setSharePlatform(SharePlatform.WEIXIN_ZONE);
            platformVo.getShareParamVo();
            platformVo.getGoodsDetailVo();
            ShareManager.share(shareController, shareCallback);
            LegoUtil.trackShare("PAGESHARE", "SHARELOGGERKEYPENGYOUQUAN", shareController);
            return;
        }
        if (platform.equals("weixin")) {
            shareController.setSharePlatform(SharePlatform.WEIXIN);
            LegoUtil.trackShare("PAGESHARE", "SHARELOGGERKEYWEIXIN", shareController);
        } else if (platform.equals("qq")) {
            shareController.setSharePlatform(SharePlatform.QQ);
            LegoUtil.trackShare("PAGESHARE", "SHARELOGGERKEYQQ", shareController);
        } else if (platform.equals("q_zone")) {
            shareController.setSharePlatform(SharePlatform.Q_ZONE);
            LegoUtil.trackShare("PAGESHARE", "SHARELOGGERKEYZONE", shareController);
        } else {
            if (!platform.equals("sina_weibo")) {
                return;
            }
            shareController.setSharePlatform(SharePlatform.SINA_WEIBO);
            LegoUtil.trackShare("PAGESHARE", "SHARELOGGERKEYSINA", shareController);
        }
        ShareManager.share(shareController, shareCallback);
    }

    @Override
    public void saveCalendarReminder(CalendarResultConfig config, int permissionResult, String message) {
        try {
            // Success needs both a non-negative permissionResult and a non-negative return from
            // addCalendarEvent. Either negative value or any exception leads to the failure reply.
            // The outer code is always "0", with inner "0" or "-1".
            if (permissionResult >= 0 && CalendarReminder.addCalendarEvent(getActivity(), config.getTitle(), config.getNoteUrl(),
                    config.getStartTime(), config.getEndTime(), config.getRemindTime()) >= 0) {
                webviewApi.callbackJS(config.getCallback(), "0", WebviewAPI.getJSParamMap("0", "保存日历提醒成功"));
                LegoUtil.trackWithParams("CHECKM", "writeReminderSuccess");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LegoUtil.trackWithParams("CHECKM", "writeReminderFail");
        webviewApi.callbackJS(config.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "保存日历提醒失败"));
    }

    /**
     * Types 0 and 2 show rightBtnLabel, and an empty label returns early. Type 1 shows a share
     * icon or a fixed label depending on shareVo.getButtonType, and returns without showing when
     * shareVo or either text view is missing. Type 3 adds a trailing drawable. Every path reaching
     * the end makes both text buttons visible, the default case included.
     */
    @Override
    public void showRightButton(String textColor) {
        if (webviewApi == null) {
            return;
        }
        switch (webviewApi.rightBtnType) {
            case 0:
            case 2:
                if (StringUtils.isNullOrEmptyLiteral(webviewApi.rightBtnLabel)) {
                    return;
                }
                if (rightTextButton != null) {
                    rightTextButton.setText(webviewApi.rightBtnLabel);
                    // An invalid color string is printed and ignored, so the label keeps its
                    // previous color.
                    try {
                        rightTextButton.setTextColor(Color.parseColor(textColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (rightSecondaryText != null) {
                    rightSecondaryText.setText(webviewApi.rightBtnLabel);
                    try {
                        rightSecondaryText.setTextColor(Color.parseColor(textColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (webviewApi.shareVo != null && rightTextButton != null && rightSecondaryText != null) {
                    if ("icon".equals(webviewApi.shareVo.getButtonType())) {
                        Drawable drawable = AppUtils.getAppProvider().getDrawable(R.drawable.xt);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rightTextButton.setCompoundDrawables(drawable, null, null, null);
                        Drawable secondaryDrawable = AppUtils.getAppProvider().getDrawable(R.drawable.uz);
                        // The secondary drawable is sized from the primary drawable's minimum
                        // size, so both icons have the same bounds.
                        secondaryDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rightSecondaryText.setCompoundDrawables(secondaryDrawable, null, null, null);
                        break;
                    }
                    if ("label".equals(webviewApi.shareVo.getButtonType())) {
                        rightTextButton.setText(AppUtils.getAppProvider().getString(R.string.oy));
                        rightSecondaryText.setText(AppUtils.getAppProvider().getString(R.string.oy));
                        try {
                            rightTextButton.setTextColor(Color.parseColor(textColor));
                            rightSecondaryText.setTextColor(Color.parseColor(textColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                return;
            case 3:
                setRightDrawable(rightTextButton, R.drawable.rt);
                setRightDrawable(rightSecondaryText, R.drawable.rt);
                break;
            default:
                break;
        }
        if (rightTextButton != null) {
            rightTextButton.setVisibility(View.VISIBLE);
        }
        if (rightSecondaryText != null) {
            rightSecondaryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bounds must be set because setCompoundDrawables draws nothing for a drawable without bounds.
     * The drawable goes on the right with 4dp padding.
     */
    private void setRightDrawable(TextView view, int drawableRes) {
        if (view == null) {
            return;
        }
        Drawable drawable = AppUtils.getAppProvider().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setCompoundDrawablePadding(AppUtils.getDimensionProvider().dp2px(4.0F));
    }

    @Override
    public void openSearchResult(WebviewSearchVo searchVo) {
        // Copies four search fields into extras for SearchResultActivity; searchVo.getKeyWorld
        // supplies the keyword key.
        if (searchVo != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cateId", searchVo.getCateId());
            bundle.putString("sortType", searchVo.getSortType());
            bundle.putString("keyword", searchVo.getKeyWorld());
            bundle.putString("from", searchVo.getFrom());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // True only while hideNavFlag is set, which happens in the needHideHead=2 layout when
        // disableLightMode returns true or when a caller sets it.
        return hideNavFlag;
    }

    @Override
    public void onLoadFinish() {
        // 获取城市信息
        String cityId = AppUtils.getSharedPrefs().getString("WV_SAVE_CITY_ID", null);
        String cityName = AppUtils.getSharedPrefs().getString("WV_SAVE_CITY_NAME", null);

        // A saved city id and name are replayed through onCitySelected. Otherwise a lookup by
        // current longitude and latitude starts, and its answer arrives as a CityInfoHolder below.
        if (StringUtils.isNullOrEmptyLiteral(cityId) || StringUtils.isNullOrEmptyLiteral(cityName)) {
            CityInfoLoader.queryCityInfo(LocationProvider.getInstance().getLongitude(),
                    LocationProvider.getInstance().getLatitude());
        } else {
            onCitySelected(cityId, cityName);
        }
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * 城市信息返回后回调
     */
    public void onEventMainThread(CityInfoHolder cityInfoHolder) {
        // Falls back to "全国" and id "0" when no info came back. An empty regional id is only
        // logged here, and onCitySelected then stores nothing and does not call the page.
        CityInfoVo cityInfoVo = cityInfoHolder.getCityInfo();
        String cityName = "全国";
        String cityId = "0";
        if (cityInfoVo != null) {
            cityName = cityInfoVo.getRegionalName();
            cityId = cityInfoVo.getRegionalId();
            if (StringUtils.isNullOrEmptyLiteral(cityId)) {
                LegoLog.debug("asdf", "获取城市信息失败");
            }
        }
        LegoLog.debug("asdf", "获取城市信息：" + cityName + " " + cityId);
        onCitySelected(cityId, cityName);
    }

    @Override
    public void uploadFile(String source, final String callbackFunc) {
        // An empty source replies at once with success code "0" and an empty url, without
        // uploading.
        if (StringUtils.isNullOrEmptyLiteral(source)) {
            webviewApi.callbackJS(callbackFunc, "0", WebviewAPI.getJSParamMap("0", "", "url", ""));
            return;
        }

        if (uploadingPaths == null) {
            uploadingPaths = new HashMap<>();
        }
        // A path already in flight is ignored outright, so a second caller's callback never gets a
        // reply.
        if (uploadingPaths.containsKey(source)) {
            return;
        }
        uploadingPaths.put(source, null);
        FileTaskQueue.enqueue(source, UploadConfig.newBuilder(AppUtil.getContext())
                .setCallback(new UploadCallback() {
                    @Override
                    public void onProgress(String key, long total, long current, float progress) {
                        // Progress reaches the page only while the path is still tracked and the
                        // API exists. Inner code "1" marks a progress reply.
                        if (uploadingPaths != null && uploadingPaths.containsKey(key) && webviewApi != null) {
                            webviewApi.callbackJS(callbackFunc, "0", WebviewAPI.getJSParamMap("1", "正在上传日志", "progress", String.valueOf(progress)));
                        }
                    }

                    @Override
                    public void onResult(@NonNull UploadResult result) {
                        if (result == null) {
                            return;
                        }
                        // The local file is deleted whatever the outcome. The result is reported
                        // only if its absolute path is still tracked, so the source must equal
                        // that absolute path for the page to hear back. Success needs code 0 and a
                        // non-empty URL; anything else replies "-300".
                        AppUtils.getFileUtils().deleteFile(new File(result.getAbsolutePath()), null);
                        if (uploadingPaths != null && uploadingPaths.containsKey(result.getAbsolutePath())) {
                            uploadingPaths.remove(result.getAbsolutePath());
                            if (webviewApi == null) {
                                return;
                            }
                            if (result.getCode() == 0 && result != null && !StringUtils.isNullOrEmptyLiteral(result.getUrl())) {
                                webviewApi.callbackJS(callbackFunc, "0", WebviewAPI.getJSParamMap("0", "日志上传成功", "url", result.getUrl()));
                            } else {
                                webviewApi.callbackJS(callbackFunc, "0", WebviewAPI.getJSParamMap("-300", "日志上传失败"));
                            }
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // Always false; cancellation happens only through FileTaskQueue.cancel in
                        // cleanupUploads.
                        return false;
                    }
                })
                .setClient(HttpClientProvider.getClient())
                .setHeaders(AppUtil.buildCookieMap(null))
                .setWifiOnly(false)
                .build());
    }

}
