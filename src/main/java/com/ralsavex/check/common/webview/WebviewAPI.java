/*
 * Each command reads its arguments from the page's JSON, then takes one of three paths. It stores
 * state in the public fields for WebviewFragment to read later, calls straight into the fragment,
 * or opens another screen whose result returns to the fragment under one of the request codes
 * below. Answers go through callbackJS or callbackJsObj, which Gson-encode an ordered map built by
 * getJSParamMap or getJSMap. Commands that touch the fragment or an activity first check the
 * fragment reference, which onDestroy clears, so such commands arriving after teardown do nothing.
 * Most commands return without answering when their arguments fail to parse.
 */
package com.ralsavex.check.common.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.realpersonauth.vo.PictureResultConfig;
import com.ralsavex.check.bussiness.realpersonauth.vo.TakePictureResultConfig;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.common.share.ShareVoFactory;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.ShareUrlUtil;
import com.ralsavex.check.common.webview.event.WebviewEvent;
import com.ralsavex.check.common.webview.vo.BackInterceptPopVo;
import com.ralsavex.check.common.webview.vo.CalendarResultConfig;
import com.ralsavex.check.common.webview.vo.PopWindowItemVo;
import com.ralsavex.check.common.webview.vo.WebviewSearchVo;
import com.ralsavex.check.common.webview.vo.WebviewSharePlatformVo;
import com.ralsavex.check.common.webview.vo.WebviewShareVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.zzrouter.dispatch.Router;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What page script may ask of the app. WebviewJsBridge.executeCmd(name, json) reaches the public
 * method of that name taking the parsed JSONObject (only for white-listed hosts); "callback" in
 * the arguments names the JS function that gets the answer as (code, json), where json holds
 * "code", "msg" and the command's own keys. The public fields hold what the page set up for the
 * web page (title-bar button, share, page/back/keyboard/address/area callbacks).
 */
public class WebviewAPI {

    /** JS callback told of photo choose-and-upload progress. */
    public String chooseAndUploadPhotosCallback;
    /** JS callback told of page show (1), hide (2), finish (3) and results (4). */
    public String pageCallback;
    /** Share set up for the title-bar share button. */
    public WebviewShareVo shareVo;
    /** The page already holds photos, so upload answers carry shouldOverride=1. */
    public boolean hasSelectedList;
    /** Title-bar right button: url to open (type 0), share (1), label only (2), arrow (3); -1 none. */
    public String rightBtnUrl;
    /**
     * Stays -1 until setRightButton or setShareInfo runs. setRightButton falls back to 0 when the
     * page sends no type, and setShareInfo forces 1.
     */
    public int rightBtnType = -1;
    public String rightBtnLabel;
    /** When set, back is handed to this JS callback instead of leaving the page. */
    public String pageBackActionCallback;
    /** Title of the page the right button opens. */
    public String newPageTitle;
    /** Hides the close button next to back. */
    public boolean needHiddenClose;
    /** JS callback told of keyboard show/hide. */
    public String keyboardCallback;
    /** JS callback that gets the chosen address. */
    public String chooseAddressCallback;
    /** Result the page leaves for the page below it when it finishes. */
    public String pageResult;
    /** The right button needs a logged-in user. */
    public boolean needLoginWhenClickRightBtn;
    /** JS callback that gets the chosen city. */
    public String areaCallback;

    /**
     * Request codes for the screens these commands open. The fragment receives the results, so
     * each code must stay distinct from the others and from any other request the fragment makes.
     */
    private static final int REQUEST_PICTURE = 2;
    private static final int REQUEST_TAKE_PICTURE = 5;
    private static final int REQUEST_CHOOSE_AND_UPLOAD = 6;
    private static final int REQUEST_CITY = 1007;

    /**
     * One Gson instance serves both for parsing arguments into beans and for encoding answers.
     */
    private final Gson gson = new Gson();
    /**
     * Nulled by onDestroy; commands and answers check it before use.
     */
    private WebviewFragment fragment;

    public WebviewAPI(WebviewFragment fragment) {
        this.fragment = fragment;
    }

    // ---------------------------------------------------------------- answers to the page

    /**
     * "code" and "msg" followed by key/value pairs; a key without a value is dropped.
     */
    public static Map<String, String> getJSParamMap(String code, String msg, String... keyValues) {
        // Example: getJSParamMap("0", "", "url", "a", "extra") gives {code:"0", msg:"", url:"a"}.
        // LinkedHashMap keeps code and msg first in the JSON, and a later pair with an existing
        // key overwrites the value in its original position, so a pair named code replaces the
        // code.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Like getJSParamMap with any values: code, msg, then key/value pairs.
     */
    public static Map<String, Object> getJSMap(Object... values) {
        // No values gives an empty map with no code at all, and keys pass through String.valueOf,
        // so a null key becomes "null". Example: getJSMap(0, "ok", "list", items) gives {code:0,
        // msg:"ok", list:items}.
        Map<String, Object> map = new LinkedHashMap<>();
        if (values == null) {
            return map;
        }
        if (values.length > 0) {
            map.put("code", values[0]);
        }
        if (values.length > 1) {
            map.put("msg", values[1]);
        }
        for (int i = 2; i + 1 < values.length; i += 2) {
            map.put(String.valueOf(values[i]), values[i + 1]);
        }
        return map;
    }

    /**
     * Calls the page's JS function with (code, params as JSON); nothing without a callback name.
     */
    public void callbackJS(String callback, String code, Map<String, String> params) {
        // The second argument is the outer code handed to the fragment beside the JSON. Commands
        // here pass "0" and put their real outcome in the map's own code, as setCanGoBack does
        // with "-1". A null map sends an empty string rather than "null".
        if (fragment == null || TextUtils.isEmpty(callback)) {
            return;
        }
        fragment.callJsCallback(callback, code, params == null ? "" : gson.toJson(params));
    }

    /**
     * As callbackJS, with values that are objects (lists, beans) serialised into the JSON.
     */
    public void callbackJsObj(String callback, String code, Map<String, Object> params) {
        if (fragment == null || TextUtils.isEmpty(callback)) {
            return;
        }
        // Gson encodes beans and lists in the map by their fields, so those field names become the
        // JSON keys the page sees.
        fragment.callJsCallback(callback, code, params == null ? "" : gson.toJson(params));
    }

    /**
     * Dropping the reference turns later commands and late answers into no-ops instead of calls
     * into a destroyed page.
     */
    public void onDestroy() {
        fragment = null;
    }

    // ---------------------------------------------------------------- sharing

    /**
     * Opens the share sheet for the page's share (all platforms, and copy link when withCopyLink).
     */
    public void specialShare(WebviewShareVo vo, ShareCallback callback, boolean withCopyLink, boolean needShowToast,
                             String successToast, CheckSupportBaseActivity activity) {
        // Without a share or an activity nothing happens, and nothing is reported to the page.
        if (vo == null || activity == null) {
            return;
        }
        // The url gets the log parameter appended through ShareUrlUtil before it goes into the
        // controller, and the same log parameter is also passed on separately.
        ShareController controller = ShareVoFactory.buildShareParamsWithExtra(activity, vo.getTitle(), vo.getContent(),
                vo.getPicPath(), ShareUrlUtil.appendLogParam(vo.getUrl(), vo.getLogParam()), vo.getLogParam(),
                vo.getJsCallback(), "mPage", needShowToast, successToast);
        // The two lists differ only by the trailing COPY entry.
        SharePlatform[] platforms = withCopyLink
                ? new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ,
                SharePlatform.Q_ZONE, SharePlatform.SINA_WEIBO, SharePlatform.COPY}
                : new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.WEIXIN_ZONE, SharePlatform.QQ,
                SharePlatform.Q_ZONE, SharePlatform.SINA_WEIBO};
        AppUtil.showShareDialog(activity, controller, callback, platforms);
    }

    /**
     * Puts the page's share parameters (mini-program, goods card) on a platform share.
     */
    public void setShareExtraData(ShareController controller, WebviewSharePlatformVo vo) {
        if (controller == null || vo == null) {
            return;
        }
        // Each part is set only when present, so a goods card already on the controller survives a
        // vo without one.
        if (vo.getShareParamVo() != null) {
            controller.setShareParam(vo.getShareParamVo(), null);
        }
        if (vo.getGoodsDetailVo() != null) {
            controller.goodsBean = vo.getGoodsDetailVo();
        }
    }

    // ---------------------------------------------------------------- commands (names used by pages)

    /** {title} */
    public void setTitle(JSONObject args) {
        if (fragment != null) {
            // optString without a fallback yields "" for a missing title, so the title is cleared
            // rather than left unchanged.
            fragment.setTitle(args == null ? "" : args.optString("title"));
        }
    }

    /** {type 0 url / 2 label / 3 arrow, label, url, newPageTitle, needLogin "1", textColor} */
    public void setRightButton(JSONObject args) {
        if (fragment == null || args == null) {
            return;
        }
        // The fields are written before showRightButton so that the fragment reads the new values.
        // A missing type becomes 0 and missing strings become null.
        rightBtnType = args.optInt("type", 0);
        rightBtnLabel = args.optString("label", null);
        rightBtnUrl = args.optString("url", null);
        newPageTitle = args.optString("newPageTitle", null);
        // Only a value that reads as "1" turns this on: the number 1 or the string "1" does, but
        // true does not.
        needLoginWhenClickRightBtn = "1".equals(args.optString("needLogin"));
        fragment.showRightButton(args.optString("textColor", null));
    }

    /** The share for the title-bar share button: WebviewShareVo fields, textColor. */
    public void setShareInfo(JSONObject args) {
        // vo is non-null only when args was, so the later args.optString cannot hit a null args.
        WebviewShareVo vo = parse(args, WebviewShareVo.class);
        if (fragment == null || vo == null) {
            return;
        }
        shareVo = vo;
        // Forcing type 1 makes the right button share shareVo, whatever url or label an earlier
        // setRightButton left in the fields.
        rightBtnType = 1;
        fragment.showRightButton(args.optString("textColor", null));
    }

    /** Opens the share sheet at once: WebviewShareVo fields. */
    public void share(JSONObject args) {
        WebviewShareVo vo = parse(args, WebviewShareVo.class);
        if (fragment != null && vo != null) {
            // The top-level "callback" is used only when the share bean carries no jsCallback of
            // its own.
            if (TextUtils.isEmpty(vo.getJsCallback())) {
                vo.setJsCallback(args.optString("callback", null));
            }
            fragment.onShare(vo);
        }
    }

    /** Shares to one platform: WebviewSharePlatformVo fields. */
    public void shareToPlatform(JSONObject args) {
        WebviewSharePlatformVo vo = parse(args, WebviewSharePlatformVo.class);
        if (fragment != null && vo != null) {
            // Same callback fallback as share.
            if (TextUtils.isEmpty(vo.getJsCallback())) {
                vo.setJsCallback(args.optString("callback", null));
            }
            fragment.onSharePlatform(vo);
        }
    }

    /** {callback}: told of page show/hide/finish/result. */
    public void setPageCallback(JSONObject args) {
        // A missing callback stores null, replacing any earlier one.
        pageCallback = callbackOf(args);
    }

    /** {callback}: back goes to the page instead of leaving; an empty callback gives back to the app. */
    public void setBackAction(JSONObject args) {
        pageBackActionCallback = callbackOf(args);
    }

    /** BackInterceptPopVo fields: popup shown when the user leaves this url. */
    public void setBackInterceptPop(JSONObject args) {
        BackInterceptPopVo vo = parse(args, BackInterceptPopVo.class);
        // A popup that fails to parse is ignored without answering the page.
        if (fragment != null && vo != null) {
            fragment.setBackInterceptPop(vo);
        }
    }

    /** {hide "1"} */
    public void hideCloseButton(JSONObject args) {
        // Hidden unless hide reads exactly "0". Null args, a missing key (default "1") and
        // {hide:false} (read as "false") all hide it; {hide:0} and {hide:"0"} show it.
        needHiddenClose = args == null || !"0".equals(args.optString("hide", "1"));
    }

    /** {canGoBack}: shows or hides the title bar. */
    public void setCanGoBack(JSONObject args) {
        if (fragment != null) {
            // optBoolean accepts true or the string "true", and a missing key or null args shows
            // the bar. The inner code is "0" when the fragment reports success, else "-1", while
            // the outer code stays "0". Without a callback the bar still changes but nothing is
            // answered.
            boolean done = fragment.setTitleBarVisible(args == null || args.optBoolean("canGoBack", true));
            callbackJS(callbackOf(args), "0", getJSParamMap(done ? "0" : "-1", ""));
        }
    }

    /** {callback}: told of keyboard show/hide with its height. */
    public void setKeyboardCallback(JSONObject args) {
        keyboardCallback = callbackOf(args);
    }

    /** {result}: left for the page below when this page finishes. */
    public void setPageResult(JSONObject args) {
        // Null args or a missing key clear any earlier result.
        pageResult = args == null ? null : args.optString("result", null);
    }

    /** {name}: posts a WebviewEvent to the native pages. */
    public void postNotification(JSONObject args) {
        // An empty or missing name ends here without answering. data is optional and goes on the
        // event as null when absent.
        if (args == null || TextUtils.isEmpty(args.optString("name"))) {
            return;
        }
        WebviewEvent event = new WebviewEvent();
        event.setName(args.optString("name"));
        event.setData(args.optString("data", null));
        EventBusHelper.post(event);
        // The page is answered only after posting, with both codes "0".
        callbackJS(callbackOf(args), "0", getJSParamMap("0", ""));
    }

    /** {callback}: logs in (if needed) and tells the page the outcome with the new cookie. */
    public void login(JSONObject args) {
        if (fragment != null) {
            // The callback name, possibly null, travels in an Object array to the fragment's
            // generic onJsCall under the name "login".
            fragment.onJsCall("login", new Object[]{callbackOf(args)});
        }
    }

    /** {url}: opens a url with the app's router (web pages in a new web page). */
    public void openUrl(JSONObject args) {
        Activity activity = activity();
        String url = args == null ? null : args.optString("url", null);
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // startsWith("http") also matches https urls. Any other string goes to Router.parseUrl,
        // and args is non-null here because url was read from it.
        if (url.startsWith("http")) {
            Map<String, Object> params = new HashMap<>();
            params.put("title", args.optString("title", ""));
            WebviewJumpRouter.open(activity, url, params);
        } else {
            Router.parseUrl(url).navigate(activity);
        }
    }

    /** Leaves the page. */
    public void closePage(JSONObject args) {
        Activity activity = activity();
        if (activity != null) {
            // Finishes the whole host activity, not just this fragment; args are ignored.
            activity.finish();
        }
    }

    /** CalendarResultConfig fields: writes a calendar reminder (calendar permission needed). */
    public void addCalendarReminder(JSONObject args) {
        CalendarResultConfig config = parse(args, CalendarResultConfig.class);
        Activity activity = activity();
        if (fragment == null || config == null || activity == null) {
            return;
        }
        // The bean's own callback wins, and the top-level "callback" fills it only when empty.
        if (TextUtils.isEmpty(config.getCallback())) {
            config.setCallback(callbackOf(args));
        }
        // Permission is only checked here, never requested. Without it the fragment is handed -1
        // and the message instead of 0.
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
        fragment.saveCalendarReminder(config, granted ? 0 : -1, granted ? "" : "no calendar permission");
    }

    /** WebviewSearchVo fields: opens search results. */
    public void search(JSONObject args) {
        WebviewSearchVo vo = parse(args, WebviewSearchVo.class);
        if (fragment != null && vo != null) {
            fragment.openSearchResult(vo);
        }
    }

    /** Shows the search entry instead of the right button. */
    public void showSearch(JSONObject args) {
        if (fragment != null) {
            fragment.onShowSearch();
        }
    }

    /** Removes the title-bar buttons a page added. */
    public void hideSearch(JSONObject args) {
        if (fragment != null) {
            fragment.onHideSearch();
        }
    }

    /** {imageUrl, text, textColor, url, id, callback, items [{title, operateId}]}: a title-bar button. */
    public void setTitleBarButton(JSONObject args) {
        if (fragment == null || args == null) {
            return;
        }
        // items stays null when the page sends no array but becomes an empty list for an empty
        // array, and the fragment receives that difference.
        List<PopWindowItemVo> items = null;
        JSONArray array = args.optJSONArray("items");
        if (array != null) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects, or that fail to parse, are skipped, so the list
                // can be shorter than the array.
                PopWindowItemVo item = parse(array.optJSONObject(i), PopWindowItemVo.class);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        fragment.showTitleBarButton(args.optString("imageUrl", null), args.optString("text", null), args.optString("textColor", null),
                args.optString("url", null), args.optString("id", null), callbackOf(args), items);
    }

    /** {callback, path, photoMinPixel, compressQuality, requestId}: takes a photo and uploads it. */
    public void takePhoto(JSONObject args) {
        PictureResultConfig config = parse(args, PictureResultConfig.class);
        Activity activity = activity();
        if (fragment == null || config == null || activity == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getCallback())) {
            config.setCallback(callbackOf(args));
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files dir is used instead. The millisecond time in the name keeps successive
        // photos apart.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir == null ? activity.getFilesDir() : dir, "web_" + System.currentTimeMillis() + ".jpg");
        // Any path the page sent is replaced by this file. The config is stored on the fragment
        // before the camera opens, so the path and callback are in place when the result returns.
        config.setPath(file.getAbsolutePath());
        fragment.setPictureConfig(config);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, "com.ralsavex.check.file-provider", file));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            fragment.startActivityForResult(intent, REQUEST_PICTURE);
        } catch (Exception e) {
            callbackJS(config.getCallback(), "0", getJSParamMap("-1", "无法打开相机", "requestId", config.getRequestId()));
        }
    }

    /** {callback, isFront, tip, quality}: photographs an ID card and answers with the picture. */
    public void takeIDCard(JSONObject args) {
        if (fragment == null || args == null) {
            return;
        }
        // The camera opens even when the config fails to parse. Missing keys fall back to the
        // front side, an empty tip and quality 80.
        PictureResultConfig config = parse(args, PictureResultConfig.class);
        if (config != null && TextUtils.isEmpty(config.getCallback())) {
            config.setCallback(callbackOf(args));
        }
        fragment.setPictureConfig(config);
        fragment.openTakeIDCard(args.optBoolean("isFront", true), args.optString("tip", ""), args.optInt("quality", 80));
    }

    /** {callback, ...}: opens the appraisal camera; answers with the uploaded pictures. */
    public void takePicture(JSONObject args) {
        TakePictureResultConfig config = parse(args, TakePictureResultConfig.class);
        if (fragment == null || config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.getCallback())) {
            config.setCallback(callbackOf(args));
        }
        // Stored before navigating, so the config and its callback are on the fragment when the
        // REQUEST_TAKE_PICTURE result arrives.
        fragment.setTakePictureConfig(config);
        Router.createJumpBus().setTradeLine("core").setPageType("CheckWizCamera").setAction("jump")
                .setRequestCode(REQUEST_TAKE_PICTURE).navigate(fragment);
    }

    /** {callback, maxCount, hasSelected}: picks photos and uploads them, telling the page each step. */
    public void chooseAndUploadPhotos(JSONObject args) {
        if (fragment == null || args == null) {
            return;
        }
        // The callback and hasSelected live in fields of this object rather than in a config, so a
        // second call before the first finishes overwrites them.
        chooseAndUploadPhotosCallback = callbackOf(args);
        hasSelectedList = args.optBoolean("hasSelected", false);
        // maxCount, defaulting to 9, travels to the picker as the int extra SIZE.
        Router.createJumpBus().setTradeLine("core").setPageType("CheckSelectPic").setAction("jump")
                .putInt("SIZE", args.optInt("maxCount", 9))
                .setRequestCode(REQUEST_CHOOSE_AND_UPLOAD).navigate(fragment);
    }

    /** {callback, addressId}: picks an address, answered through the address event. */
    public void chooseAddress(JSONObject args) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        // The callback is stored before the picker opens, and null args leave both it and the
        // addressId null.
        chooseAddressCallback = callbackOf(args);
        ChooseAddressFragment.startChooseFromActivityById(activity, args == null ? null : args.optString("addressId", null),
                null, true);
    }

    /** {callback}: picks a city; the page gets its id. */
    public void chooseCity(JSONObject args) {
        if (fragment == null) {
            return;
        }
        // Stored before navigating, so the name is in place for whoever handles the REQUEST_CITY
        // result.
        areaCallback = callbackOf(args);
        Router.createJumpBus().setTradeLine("core").setPageType("cityListSelect").setAction("jump")
                .setRequestCode(REQUEST_CITY).navigate(fragment);
    }

    /** {callback, path}: uploads a local file (a log) and answers with its url. */
    public void uploadFile(JSONObject args) {
        if (fragment != null) {
            // Null args pass null for both path and callback, and checking them is left to the
            // fragment.
            fragment.uploadFile(args == null ? null : args.optString("path", null), callbackOf(args));
        }
    }

    /** {callback}: the cookie the app sends, freshly synced into the web view. */
    public void getCookie(JSONObject args) {
        if (fragment == null) {
            return;
        }
        // Order matters: the cookies for the current url are synced before the escaped cookie
        // string is built for the answer.
        AppUtil.syncCookies(AppUtil.getContext(), fragment.getCurrentUrl());
        callbackJS(callbackOf(args), "0", getJSParamMap("0", "", "cookie", AppUtil.getEscapedCookieString()));
    }

    // ---------------------------------------------------------------- helpers

    private Activity activity() {
        // Null both after onDestroy and while the fragment is not attached, since getActivity
        // returns null then.
        return fragment == null ? null : fragment.getActivity();
    }

    private static String callbackOf(JSONObject args) {
        // Null for null args or a missing key, so callers and callbackJS treat both the same.
        return args == null ? null : args.optString("callback", null);
    }

    private <T> T parse(JSONObject args, Class<T> type) {
        if (args == null) {
            return null;
        }
        try {
            // Gson cannot read org.json objects directly, so the arguments go through their JSON
            // text. A syntax or type mismatch yields null, which callers treat as bad arguments.
            return gson.fromJson(args.toString(), type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
