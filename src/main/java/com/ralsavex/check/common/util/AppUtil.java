/*
 * Static helpers shared across the app, built around a process-wide context that initContext
 * stores once and that the version, meta-data, memory and install helpers read. Session, device,
 * location and build values are turned into one Cookie header string, or written as separate
 * WebView cookies under two domains and flushed. Logout clears message state, cookies, session and
 * user cache. The rest covers version comparison, clipboard, share dialog dispatch, storage, IP,
 * subscriber ids, color parsing and error toasts. initContext must run before any helper that
 * reads the stored context, or those calls fail or fall back to their default values.
 */
package com.ralsavex.check.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.bussiness.message.core.manager.ImMessageManager;
import com.ralsavex.check.common.share.model.ShareDialogContent;
import com.ralsavex.check.common.webview.request.ShareLinkRequest;
import com.ralsavex.check.common.webview.vo.ShareLinkContentVo;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.login.account.UserCache;
import com.ralsavex.check.support.network.NetworkTypeProvider;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.internal.ShareManager;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用的工具类
 */
public class AppUtil {

    /**
     * Atomic so concurrent cookie builds each get a distinct seq value; it starts at 0, rises by
     * one per buildCookieString call, and nothing here resets it.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * Only the first context passed is kept; later calls are ignored even with a different
     * context, so pass the application context to avoid holding an activity for the whole process.
     */
    public static void initContext(Context context) {
        if (AppUtil.context == null) {
            AppUtil.context = context;
        }

    }

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Despite the annotation, this returns null until initContext has run.
     */
    @NonNull
    public static Context getContext() {
        return context;
    }

    /**
     * -1 means not loaded yet; a failed lookup leaves it at -1, so the next call tries again.
     */
    private static int cachedVersionCode = -1;

    /**
     * Reads versionCode once and caches it; needs initContext first because the package name comes
     * from the stored context, and returns -1 when the lookup fails.
     */
    public static int getVersionCode() {
        if (cachedVersionCode == -1) {
            try {
                PackageInfo packageInfo = App.get().getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    public static String getAppVersion() {
        return "1.9.0";
    }

    public static String getChannel() {
        return AppUtils.getAppProvider().getChannel();
    }

    /**
     * Returns a difference whose sign gives the order, not just -1, 0 or 1. It skips equal leading
     * parts, then compares the first differing part as integers, or else the part counts. Example:
     * "1.2.10" vs "1.2.9" stops at index 2 and returns 10 - 9 = 1; "1.2" vs "1.2.0" has no
     * differing part and returns 2 - 3 = -1.
     */
    public static int compareVersion(String version1, String version2) {
        // null sorts below any non-null value; two nulls are equal.
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 == null) {
            return -1;
        } else if (version2 == null) {
            return 1;
        }

        // Trimmed so " 1.0 " equals "1.0"; blank strings then sort the same way null does.
        version1 = version1.trim();
        version2 = version2.trim();

        if (version1.isEmpty() && version2.isEmpty()) {
            return 0;
        } else if (version1.isEmpty()) {
            return -1;
        } else if (version2.isEmpty()) {
            return 1;
        }

        String[] versionParts1 = version1.split("\\.");
        String[] versionParts2 = version2.split("\\.");

        int i = 0;
        // Parts are matched as strings here, so "1.01" vs "1.1" stops at index 1, and the numeric
        // step then gives 1 - 1 = 0.
        while (i < versionParts1.length && i < versionParts2.length) {
            if (versionParts1[i].equals(versionParts2[i])) {
                i++;
            } else {
                break;
            }
        }

        if (i < versionParts1.length && i < versionParts2.length) {
            // A part that does not parse as an integer counts as Integer.MAX_VALUE, so "1.beta"
            // sorts above "1.5", and two different unparsable parts compare as equal.
            int value1 = Integer.MAX_VALUE;
            int value2 = Integer.MAX_VALUE;

            try {
                value1 = Integer.valueOf(versionParts1[i]);
            } catch (Exception e) {
            }

            try {
                value2 = Integer.valueOf(versionParts2[i]);
            } catch (Exception e) {
            }

            return value1 - value2;
        } else {
            // Reached when one part list is a prefix of the other, so the longer version is the
            // greater one.
            return versionParts1.length - versionParts2.length;
        }
    }

    /**
     * Returns 0 when LocationProvider has no last location yet; getLng does the same.
     */
    public static double getLat() {
        return LocationProvider.lastLocation == null ? 0 : LocationProvider.lastLocation.getLatitude();
    }

    public static double getLng() {
        return LocationProvider.lastLocation == null ? 0 : LocationProvider.lastLocation.getLongitude();
    }

    /**
     * Assumes notifications are enabled when the check throws, so false only comes from a query
     * that succeeded.
     */
    public static boolean isNotificationEnabled() {
        boolean value = true;
        try {
            value = NotificationManagerCompat.from(AppUtils.getAppProvider().getApplicationContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static HashMap<String, String> getCookieMap() {
        return buildCookieMap(null);
    }

    /**
     * Wraps buildCookieString in a single-entry map under the header name Cookie, ready to pass as
     * request headers.
     */
    public static HashMap<String, String> buildCookieMap(StringBuilder builder) {
        String cookie = buildCookieString();

        HashMap<String, String> result = new HashMap<>();
        result.put("Cookie", cookie);
        return result;
    }

    /**
     * Builds one header value of key=value pairs, each ending in ';', in a fixed order: type,
     * server time, device id, IMEI, version, channel, latitude, longitude, SDK level, model, brand
     * and sequence number. The output begins "t=70;sts=". uid is added only when it differs from
     * "0". The ppu string is appended as it stands, with no key of its own, unless StringUtils
     * treats it as empty. Each call uses up one seq value.
     */
    public static String buildCookieString() {
        String ppu = LoginSession.getInstance().getPpu();

        StringBuilder builder = new StringBuilder();
        builder.append("t=");
        builder.append("70");
        builder.append(";");

        builder.append("sts=");
        builder.append(TimeUtil.getServerTime());
        builder.append(";");

        builder.append("tk=");
        builder.append(AppUtils.getDeviceInfo().getDeviceId());
        builder.append(";");

        builder.append("imei=");
        builder.append(AppUtils.getDeviceInfo().getImei());
        builder.append(";");

        builder.append("v=");
        builder.append(getAppVersion());
        builder.append(";");

        builder.append("channelid=");
        builder.append(getChannel());
        builder.append(";");

        builder.append("lat=");
        builder.append(getLat());
        builder.append(";");

        builder.append("lon=");
        builder.append(getLng());
        builder.append(";");

        builder.append("osv=");
        builder.append(Build.VERSION.SDK_INT);
        builder.append(";");

        builder.append("model=");
        // A null model or brand becomes the literal "undefined"; non-null values go through
        // EncodeUtil before joining the ';'-separated string.
        builder.append(Build.MODEL != null ? EncodeUtil.encode(Build.MODEL) : "undefined");
        builder.append(";");

        builder.append("brand=");
        builder.append(Build.BRAND != null ? EncodeUtil.encode(Build.BRAND) : "undefined");
        builder.append(";");

        builder.append("seq=");
        // getAndIncrement returns the value from before the increment, so the first cookie carries
        // seq=0.
        builder.append(sequenceCounter.getAndIncrement());
        builder.append(";");

        String uid = LoginSession.getInstance().getUid();
        // Skipped only for the exact string "0"; any other value, including null, is appended.
        if (!"0".equals(uid)) {
            builder.append("uid=");
            builder.append(uid);
            builder.append(";");
        }

        if (!StringUtils.isNullOrEmptyLiteral(ppu)) {
            builder.append(ppu);
            builder.append(";");
        }

        return builder.toString();
    }

    /**
     * Replaces each double quote with two backslashes followed by a quote; the Java literal needs
     * four backslashes and an escaped quote to produce that text.
     */
    public static String getEscapedCookieString() {
        return buildCookieString().replace("\"", "\\\\\"");
    }

    /**
     *
     * @param webUrl 用于设置cookie的 url。
     * @param cookieDomain cookie 的 domain
     */
    public static void setWebCookies(CookieManager cookieManager, String webUrl, String cookieDomain) {
        // Every cookie shares this suffix: Max-Age 1209600 seconds is 14 days (1209600 / 86400),
        // scoped to the given domain and the whole path. Fields are set one at a time because each
        // setCookie call takes a single cookie.
        String suffix = ";" + "Max-Age=1209600" + ";" + "Domain=" + cookieDomain + ";" + "Path=/";

        cookieManager.setCookie(webUrl, "t=70" + suffix);
        cookieManager.setCookie(webUrl, "tk=" + AppUtils.getDeviceInfo().getDeviceId() + suffix);
        cookieManager.setCookie(webUrl, "v=" + getAppVersion() + suffix);
        cookieManager.setCookie(webUrl, "channelid=" + getChannel() + suffix);
        cookieManager.setCookie(webUrl, "lat=" + getLat() + suffix);
        cookieManager.setCookie(webUrl, "lon=" + getLng() + suffix);
        cookieManager.setCookie(webUrl, "osv=" + Build.VERSION.SDK_INT + suffix);
        cookieManager.setCookie(webUrl, "model=" + (Build.MODEL != null ? EncodeUtil.encode(Build.MODEL) : "undefined") + suffix);
        cookieManager.setCookie(webUrl, "brand=" + (Build.BRAND != null ? EncodeUtil.encode(Build.BRAND) : "undefined") + suffix);
        cookieManager.setCookie(webUrl, "networktype=" + NetworkTypeProvider.getNetworkType());

        String uid = LoginSession.getInstance().getUid();
        if (!"0".equals(uid)) {
            cookieManager.setCookie(webUrl, "uid=" + uid + suffix);
        }

        // The ppu string itself serves as the cookie text, followed by the same suffix.
        String ppu = LoginSession.getInstance().getPpu();
        if (!StringUtils.isNullOrEmptyLiteral(ppu)) {
            cookieManager.setCookie(webUrl, ppu + suffix);
        }

        LegoLog.debug("asdf", "给Webview设置cookies：" + webUrl);
    }

    /**
     * Writes the same cookie set for webUrl under both domains, then persists it:
     * CookieSyncManager.sync below Lollipop (API 21), CookieManager.flush from 21 on.
     * createInstance comes first because older platforms require it before CookieManager is used.
     * Any failure is printed and swallowed, so callers cannot tell whether cookies were written.
     */
    public static void syncCookies(Context context, String webUrl) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            setWebCookies(cookieManager, webUrl, "portal.example");
            setWebCookies(cookieManager, webUrl, "shop.example");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * ImMessageManager.logout runs in its own try block, so its failure does not stop the later
     * steps. The remaining steps share one try block, so an exception stops the later ones.
     */
    public static void logout(Context context) {
        try {
            ImMessageManager.logout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            clearCookies(context);
            LoginSession.getInstance().removeUserInfo(true);
            UserCache.getInstance().logout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every WebView cookie, not only those set by syncCookies, then persists the removal
     * the same way syncCookies does; failures are printed and swallowed.
     */
    public static void clearCookies(Context context) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            LegoLog.debug("asdf", "移除Cookie");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a string from the application's manifest meta-data and needs initContext first. It
     * returns "" when the lookup throws, including when the app has no meta-data bundle, but null
     * when the bundle exists and lacks the key or holds a non-string value.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = app.metaData.getString(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * True when the text is not null or empty-like and not a web (http or https) url.
     */
    public static boolean isNonWebUrl(String text) {
        return !StringUtils.isNullOrEmptyLiteral(text) && !AppUtil.isWebUrl(text);
    }

    /**
     * Delegates the http/https check to the shared url helper.
     */
    public static boolean isWebUrl(String text) {
        return AppUtils.getUrlHelper().isWebUrl(text);
    }

    /**
     * 设置避免状态栏遮挡的paddingTop
     *
     * @param contentView 内容布局
     */
    public static void applyStatusBarPadding(View contentView) {
        // Adds the status bar height on top of the current top padding, so it must run only once
        // per view. With a 24px bar and 8px padding, the first call gives 32 and a second call
        // gives 56. Null views are ignored.
        if (contentView != null) {
            int paddingTop = StatusBarUtil.getStatusBarHeight() + contentView.getPaddingTop();
            contentView.setPadding(
                    contentView.getPaddingLeft(), paddingTop,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    /**
     * Treats null and finishing activities as gone. isDestroyed exists only from API 17, so on
     * older devices a destroyed activity that is not finishing reads as alive.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Total size in bytes of the data partition, or 0 if StatFs fails.
     */
    public static long getTotalStorage() {
        long totalStorage = 0;
        try {
            // The block size is cast to long so the product is computed in long: 2,000,000 blocks
            // of 4096 bytes is 8,192,000,000, beyond the int range.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // 数据分区的总存储空间
            totalStorage = statFs.getBlockCount() * (long) statFs.getBlockSize();
        } catch (Exception e) {
        }
        return totalStorage;
    }

    /**
     * 获得设备的第一个非回环 IPv4 地址
     *
     * @return 设备的ip, 获取不到时返回 null
     */
    public static String getLocalIpAddress() {
        // Takes the first match in interface enumeration order. IPv6 addresses are skipped, so a
        // device with only IPv6 addresses gets null, as does any exception.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface == null) {
                    continue;
                }
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (address == null || address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns "" when the telephony service is missing or READ_PHONE_STATE is not granted. On API
     * 22 and up, it asks for the subscriber id of each active subscription through
     * getSubscriberId(int). The no-argument getSubscriberId is used only when that step found
     * nothing. The result is List.toString, such as "[a, b]" for two ids, or "" when none are
     * found.
     */
    public static String getSubscriberIds(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        List<String> subscriberIds = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null) {
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                        try {
                            // Looked up by reflection on each pass; any failure, or a result that
                            // is not a String, only skips that subscription.
                            Method getSubscriberIdMethod = TelephonyManager.class.getMethod("getSubscriberId", int.class);
                            Object result = getSubscriberIdMethod.invoke(manager, subscriptionInfo.getSubscriptionId());
                            if (result instanceof String) {
                                subscriberIds.add((String) result);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (subscriberIds.size() == 0) {
            String subscriberId = manager.getSubscriberId();
            if (StringUtils.isNotEmpty(subscriberId)) {
                subscriberIds.add(subscriberId);
            }
        }

        if (subscriberIds.size() > 0) {
            return subscriberIds.toString();
        } else {
            return "";
        }
    }

    /**
     * True only when the noPadding query parameter is exactly "1"; "true", "01", a missing
     * parameter, an empty url or a parse failure all give false.
     */
    public static boolean hasNoPaddingParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String noPaddingValue = uri.getQueryParameter("noPadding");
                return "1".equals(noPaddingValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null only when an exception happens before the MemoryInfo is created, such as a null
     * stored context. When the service is missing, it returns an unfilled MemoryInfo with default
     * field values.
     */
    @Nullable
    public static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
            }
        } catch (Exception e) {
        }
        return memoryInfo;
    }

    /**
     * Same dialog with no title.
     */
    public static void showShareDialog(
            final FragmentActivity activity, final ShareController shareController, final ShareCallback shareCallback, SharePlatform[] sharePlatforms) {
        showShareDialog(activity, shareController, shareCallback, sharePlatforms, null);
    }

    public static void showShareDialog(
            final FragmentActivity activity, final ShareController shareController, final ShareCallback shareCallback, SharePlatform[] sharePlatforms, String title) {
        // A null activity or controller is rejected with an error toast before any dialog is
        // built.
        if (activity == null || shareController == null) {
            ToastMaker.make("参数错误", ToastStyle.ALERT).show();
            return;
        }

        ShareDialogContent shareDialogContent = new ShareDialogContent();
        shareDialogContent.setPlatforms(sharePlatforms);
        shareDialogContent.setShareTitle(title);

        // The dialog only lists the platforms; the choice comes back through onEvent. An event at
        // position 2 carries the chosen SharePlatform as its data and goes to shareToPlatform with
        // the same controller and callback; other events reach only the base handler.
        DialogBuilder.create().setToken("shareDialog")
                .setConfig(new DialogConfig().setData(shareDialogContent))
                .setStyle(new DialogButtonConfig().setPosition(1).setCancelable(true).setCloseOnBack(true))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        super.onEvent(event);
                        if (event != null && event.getPosition() == 2) {
                            SharePlatform sharePlatform = (SharePlatform) event.getData();
                            AppUtil.shareToPlatform(activity, shareController, sharePlatform, shareCallback);
                        }
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Stores the platform on the controller before branching, so the controller keeps it even for
     * COPY, and all platforms other than COPY go to ShareManager. COPY shows the success toast at
     * once, then sends the url as srcLongUrl in a ShareLinkRequest. On success the returned
     * wording is copied, while a null body, a failure response or a request error all copy the
     * plain url. The request is tied to the activity's cancellable only for a
     * CheckSupportBaseActivity.
     */
    public static void shareToPlatform(
            FragmentActivity activity, final ShareController shareController, SharePlatform sharePlatform, ShareCallback shareCallback) {
        if (activity == null || shareController == null || sharePlatform == null) {
            ToastMaker.make("参数错误", ToastStyle.ALERT).show();
            return;
        }

        shareController.setSharePlatform(sharePlatform);

        if (sharePlatform != SharePlatform.COPY) {
            ShareManager.share(shareController, shareCallback);
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.gs), ToastStyle.SUCCESS).show();
            FormRequestEntity.get()
                    .addReqParamInfo(ShareLinkRequest.class)
                    .setSrcLongUrl(shareController.getUrl())
                    .send(activity instanceof CheckSupportBaseActivity ? ((CheckSupportBaseActivity) activity).getCancellable() : null, new IReqWithEntityCaller<ShareLinkContentVo>() {
                        @Override
                        public void onSuccess(@Nullable ShareLinkContentVo contentVo, IRequestEntity iRequestEntity) {
                            copyToClipboard(contentVo == null ? shareController.getUrl() : contentVo.getShareWording());
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                            copyToClipboard(shareController.getUrl());
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                            copyToClipboard(shareController.getUrl());
                        }
                    });
        }
    }

    /**
     * Returns the text of the first item in the primary clip, or null when there is no clip, no
     * item, or an item without text.
     */
    public static String getClipboardText() {
        ClipboardManager cmb = (ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasPrimaryClip()) {
            ClipData data = cmb.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        }
        return null;
    }

    /**
     * A null content is copied as an empty string.
     */
    public static void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, nullToEmpty(content)));
    }

    /**
     * Overwrites the primary clip with empty text instead of removing it.
     */
    public static void clearClipboard() {
        ClipboardManager cmb = (ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
    }

    /**
     * Does nothing without a stored context or when the file is missing. From Android 7 (API 24) a
     * file uri would throw FileUriExposedException, so the file is shared through the FileProvider
     * authority with a read grant; older versions use a plain file uri. A failure to start the
     * installer is printed and swallowed.
     */
    public static void installApk(String filePath) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so NEW_TASK has to be added afterwards with addFlags to
            // keep the read grant.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // context is the application's
            Uri contentUri = FileProvider.getUriForFile(context, "com.ralsavex.check.file-provider", new File(filePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only IOException is swallowed; a runtime exception from close still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Adds a leading '#' only when the string has none anywhere: "ff0000" becomes "#ff0000" and
     * parses, while "ff#000" is left as it is and fails. A null input or any parse failure returns
     * defaultColor.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }

        if (!color.contains("#")) {
            color = "#" + color;
        }

        int resultColor = defaultColor;
        try {
            resultColor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultColor;
    }

    /**
     * Shows the server message when one is present, and the generic server error text otherwise.
     */
    public static void showResponseError(ResponseErrorEntity response) {
        ToastMaker.make(response != null && !TextUtils.isEmpty(response.getRespErrorMsg()) ?
                response.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT).show();
    }

    /**
     * The message is the same whatever error is passed in.
     */
    public static void showNetworkError(ReqError error) {
        ToastMaker.make("服务端错误，请稍后重试", ToastStyle.ALERT).show();
    }
}
