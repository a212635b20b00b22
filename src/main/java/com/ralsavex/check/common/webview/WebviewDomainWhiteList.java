/*
 * Decides whether a webview URL's host falls under a domain whitelist, and refreshes that list
 * from the server. The list starts from shared prefs, or from the built-in default string when
 * nothing is stored. fetchHosts sends a request, and handleHostsResponse or onFailedHandler finish
 * it by storing the new list or recording the failure time. isWhiteListed strips the query,
 * extracts the host and keeps each verdict in an 8-entry LruCache, which a successful fetch
 * clears. fetchHosts and the completion handlers share the instance monitor: fetching marks a
 * request in flight, and every completion path clears it before calling notifyAll.
 */
package com.ralsavex.check.common.webview;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.common.qa.TestBridge;
import com.ralsavex.check.common.webview.request.HostListRequest;
import com.ralsavex.check.common.webview.vo.WebDomainWhiteVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 访问WebviewActivity Web页面时，此类用于确定目标url的host是否在白名单中。<br>
 * 具体访问白名单的逻辑如下:<br>
 * <ul>
 * <li>1. 从接口获取白名单列表，失败时fallback到默认白名单。
 * <li>2. 提供一个同步访问方法判断focus指定的host是否在当前白名单中。
 * </ul>
 *
 */
public class WebviewDomainWhiteList {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to threads that skip the lock.
     */
    private volatile static WebviewDomainWhiteList instance = null;

    // whitelist获取成功
    private Boolean hostsFetchOk;

    // whitelist 最后一次获取失败的时间
    private long lastFailureTime;

    // 两次更新的间隔时间， 单位为 ms
    private final long updateIntervalMs = 3600000;

    // fallback到本地的 whitelist
    private final String defaultWhiteList =
            "[ralsavex.com,58.com,udesk.cn,duiba.com.cn,youdemai.com,lipin.com,58cdn.com.cn]";

    // 当前的whitelist
    public final String whiteListKey = "webview_domain_white_list";
    /**
     * Domain suffixes matched by endsWithAny. A successful fetch replaces the whole list; a
     * failure or error leaves it unchanged.
     */
    private List<String> whiteList;

    // 缓存中限定存放8个记录
    private LruCache<String, Boolean> cache;

    /**
     * True while a server request is in flight. It is read and written only under the instance
     * monitor, and each completion path resets it.
     */
    private boolean fetching = false;

    private WebviewDomainWhiteList() {
        // 在init中，从shared prefs 中获取到白名单
        whiteList = new ArrayList<>();
        // Parses the stored list and falls back to defaultWhiteList when the key is absent, so the
        // last stored server list survives restarts. The empty ArrayList assigned just before is
        // replaced at once.
        whiteList = AppUtils.getJsonUtil().fromJsonList(AppUtils.getSharedPrefs().getString(whiteListKey, defaultWhiteList), String.class);
        // Keys are URLs with the query removed and values are whitelist verdicts. It holds at most
        // eight entries and evicts the least recently used first.
        cache = new LruCache<>(8);
    }

    /**
     * 获取单例模式
     */
    public static WebviewDomainWhiteList getInstance() {
        // The unlocked check avoids taking the lock on every call. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (WebviewDomainWhiteList.class) {
                if (instance == null) {
                    instance = new WebviewDomainWhiteList();
                }
            }

        }
        return instance;
    }

    /**
     * 判断当前host是否在cache中
     */
    private boolean isCached(String url) {
        // A null or empty key never counts as cached, so isWhiteListed recomputes it each time.
        // For any other key, a stored true or a stored false both count.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (cache.get(url) != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否已经从服务器拉取更新到白名单
     */
    public boolean hasFetchedHosts() {
        // hostsFetchOk stays null until a fetch ends in a stored list or a failure, and onError
        // leaves it unchanged. Null and false both mean no server list is in use.
        if (null == hostsFetchOk) {
            return false;
        }
        return hostsFetchOk;
    }

    // 1. 解析 query 的正则表达式
    private Pattern queryPattern = Pattern.compile("\\?");

    /**
     * 判断要访问的url是否在当前 whiteList 之列
     */
    public boolean isWhiteListed(String url) {
        // A null URL is never whitelisted.
        if (url == null) {
            return false;
        }

        //如果是H5测试地址，忽略跳出动作全部在本地跳
        if (url.startsWith(TestBridge.testHtmlUrl)) {
            // Any url that starts with the test url is allowed before any parsing.
            return true;
        }

        // 3. 提取出 host 部分
        // 3.1 去掉 ? 后面的参数
        try {
            url = queryPattern.split(url)[0];
        } catch (Throwable e) {
            // If splitting throws, the URL is kept unchanged and the check goes on.
            Logger.error(e.toString());
        }

        // 3.2 提取出 host
        if (isCached(url)) {
            // Returns the cached verdict, including a cached false.
            return cache.get(url);
        } else {
            // A URL without a parsable host yields null, which endsWithAny turns into false. That
            // false is cached like any other verdict.
            String host = extractHost(url);
            boolean hit = endsWithAny(host, whiteList);
            cache.put(url, hit);
            return hit;
        }

    }

    /**
     * 当前的host后缀是否在白名单中
     */
    private boolean endsWithAny(String host, List<String> whiteList) {
        if (whiteList == null || host == null) {
            return false;
        }
        // Example: host 'm.58.com' matches entry '58.com' because the character before the suffix
        // is '.'. Host 'x58.com' does not match, because that character is 'x'. An entry starting
        // with '.' matches on the suffix alone, and a host equal to the entry matches.
        for (String s : whiteList) {
            if (s == null) {
                continue;
            }
            // 只在域名边界处匹配后缀
            if (host.endsWith(s) && (host.length() == s.length() || s.startsWith(".")
                    || host.charAt(host.length() - s.length() - 1) == '.')) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从url中解析出host
     */
    private String extractHost(String url) {
        if (url == null) {
            return null;
        }
        // Uri.getHost returns null for URLs that have no authority part, such as relative paths.
        return Uri.parse(url).getHost();
    }

    /**
     * h5 页面更新获取到白名单之后会associate更新本地的host
     */
    public synchronized void fetchHosts(final DomainWhiteListCallback callback) {
        // Waits while another request is in flight; wait releases the monitor until a completion
        // path calls notifyAll. An interrupt only prints the stack trace and goes on.
        if (fetching) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // After one success, later calls report success without a request. lastFailureTime is set
        // only on failure, so throttling keeps failed attempts 3600000 ms (one hour) apart.
        if (hasFetchedHosts()) {
            callback.onSuccess();
            return;
        }

        // 更新间隔不够
        if (lastFailureTime != 0 && SystemClock.elapsedRealtime() - lastFailureTime < updateIntervalMs) {
            // 上次获取失败且间隔太短，本次不再获取
            callback.onThrottled();
            Logger.d("get hosts on frequently");
            return;
        }

        // Set before sending, so that concurrent callers block in wait until one of the three
        // response paths below clears it.
        fetching = true;
        // The request is asynchronous: fetchHosts returns with fetching still true, and the
        // caller's callback fires later from one of the handlers below.
        FormRequestEntity.get()
                .addReqParamInfo(HostListRequest.class)
                .send(null, new IReqWithEntityCaller<WebDomainWhiteVo>() {
            @Override
            public void onSuccess(WebDomainWhiteVo hostInfo, IRequestEntity requestEntity) {
                // On success handleHostsResponse runs, which still reports a fallback when the
                // body carries no host list.
                handleHostsResponse(hostInfo, requestEntity, callback);
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // A failure response keeps the current list and starts the one-hour throttle
                // through onFailedHandler.
                onFailedHandler(callback);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // onError sets neither lastFailureTime nor hostsFetchOk, so the next call may fetch
                // again at once.
                synchronized (WebviewDomainWhiteList.this) {
                    // Cleared under the outer instance's monitor, the same one fetchHosts holds
                    // while checking this flag.
                    fetching = false;
                    callback.onError();
                    notifyAll();
                }
            }
        });
    }

    /**
     * 服务器白名单更新成功
     */
    void handleHostsResponse(WebDomainWhiteVo hostInfo, IRequestEntity requestEntity,
                             DomainWhiteListCallback callback) {
        // Runs from the request callback and holds the instance monitor, so the list swap and flag
        // updates do not interleave with fetchHosts.
        synchronized (WebviewDomainWhiteList.this) {
            // 1. 将Hosts更新到本地；
            if (hostInfo != null) {

                // A body without a host list counts as a failure. onFailedHandler clears fetching
                // and notifies, so the early return skips nothing that is needed.
                if (null == hostInfo.getHosts()) {
                    onFailedHandler(callback);
                    return;
                }

                hostsFetchOk = true;

                // Stores the list's toString() form under whiteListKey, the key the constructor
                // reads at startup, and commits it right after.
                AppUtils.getSharedPrefs().setString(whiteListKey, hostInfo.getHosts().toString());
                AppUtils.getSharedPrefs().commit();

                // The response's list becomes the live whitelist directly.
                whiteList = hostInfo.getHosts();

                // 需要清空之前缓存的判断
                cache.evictAll();

                // Reported only after the list, the prefs and the cache have all been updated.
                callback.onSuccess();
            } else {
                onFailedHandler(callback);
            }

            // 3. 同步更新
            fetching = false;
            notifyAll();
        }
    }

    /**
     * Handles a failure response, a null body and a body without hosts. It keeps the old
     * whitelist, marks the fetch as failed and opens the window in which fetchHosts answers
     * onThrottled for 3600000 ms.
     */
    private void onFailedHandler(DomainWhiteListCallback callback) {
        synchronized (WebviewDomainWhiteList.this) {
            // 2. 失败沿用之前的白名单；
            hostsFetchOk = false;
            // fetchHosts reads this back in its throttle check, where a value of 0 means no
            // failure has been recorded.
            lastFailureTime = SystemClock.elapsedRealtime();

            callback.onFallback();

            fetching = false;
            notifyAll();
        }
    }

    // 同步请求服务器的四个结果，调用者收到回调后做相关的启流程
    interface DomainWhiteListCallback {

        // 获取更新白名单成功
        void onSuccess();

        // 获取更新白名单失败，沿用之前的
        void onFallback();

        // 获取更新白名单错误，是server返回错误给与提示
        void onError();

        // 频繁更新白名单，沿用之前的
        void onThrottled();
    }

}
