/*
 * Registers the app with one or more push clients chosen by a channel bit mask. init stores the
 * context and config in static fields, fills missing vendor keys from manifest metadata, saves
 * device id, app id and alias to prefs, and can call initServer. initServer works out the mask on
 * a worker thread, either through the config's channelHandler or through an HTTP post, and saves
 * it. It then posts to the main looper, where tokens of unselected channels are cleared, a
 * CountDownLatch is sized to the selected channels, and each client is loaded by class name
 * through registerClient. If the thread cannot be started, the same main-thread steps run with the
 * last saved mask.
 */
package com.dortefen.ralsavex.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.ralsavex.push.core.PushCallback;
import com.dortefen.ralsavex.push.core.PushClient;
import com.dortefen.ralsavex.push.core.PushClientInfo;
import com.dortefen.ralsavex.push.core.PushConstants;
import com.dortefen.ralsavex.push.core.PushLog;
import com.dortefen.ralsavex.push.core.PushPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 推送初始化入口，根据后台下发的通道注册各厂商推送
 */
public class PushManager {
    /**
     * Shared with the worker thread and the main-thread runnable in initServer; init must set it
     * before initServer reads it, and initPrams fills its vendor key fields in place.
     */
    static PushConfig pushConfig;
    /**
     * Application context kept for prefs, connectivity checks and client registration after init
     * returns.
     */
    static Context appContext;

    /**
     * Holds the infos returned by clients that registered. init recreates it empty on each call
     * that gets past the context check, so registerClient can only add to it after init.
     */
    private static List<PushClientInfo> pushClients;
    /**
     * Channel bit mask; -1 means no channel was resolved, and then the main-thread step registers
     * nothing. It is written by the worker thread and read later in the posted runnable.
     */
    private static int channelState = -1;
    /**
     *
     * @param context applicationContext
     * @param pushConfig 初始化 推送配置项
     * @param bInitServer 在本地初始化后是否直接通过后台来初始化推送服务
     */
    public static void init(@NonNull Context context, @NonNull PushConfig pushConfig, boolean bInitServer){
        // A null context returns before any static state changes, so the config and client list
        // from an earlier init stay in place.
        if(context == null){
            Exception e = new Exception("initialize context is null");
            PushLog.e(PushConstants.TAG, "PushManager", e);
            PushLog.report("PushManager", e);
            return;
        }
        // The config is stored before initPrams runs, because initPrams reads and writes it
        // through this static field.
        PushManager.appContext = context;
        PushManager.pushConfig = pushConfig;

        // If pushConfig is null, the field accesses in initPrams throw and are caught there, so
        // only a report is made.
        initPrams(context);

        pushClients = new ArrayList<PushClientInfo>();

        // A null config returns after the client list is reset, so initServer is not called and
        // prefs are left untouched.
        if(PushManager.pushConfig == null){
            Log.e(PushConstants.TAG, "PushConfig is null");
            return;
        }

        // These values are written on every init, so a later init with a different alias
        // overwrites the stored one; apply writes asynchronously.
        SharedPreferences sp = PushPrefs.getPrefs(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("devices_id", pushConfig.deviceId);
        edit.putString("push_id", pushConfig.appId);
        edit.putString("alias", pushConfig.alias);
        edit.apply();

        if(bInitServer)
            initServer();
    }

    /**
     * 读取一些 个人清单中配置项
     * @param context
     */
    private static void initPrams(Context context) {
        // Each manifest value is taken only when it is present and the config field is still
        // empty, so values set in code win over metadata; otherwise a report is sent. Any
        // exception, such as a null metaData bundle when the manifest has no entries, skips the
        // remaining keys and is reported under get_init_meta_data.
        try{
            ApplicationInfo appInfo = context.getPackageManager().
                            getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The first underscore is removed wherever it appears, so "_12345" becomes "12345" and
            // "ab_c" becomes "abc".
            Object o = appInfo.metaData.getString("XIAOMI_APP_ID");
            if(o != null && TextUtils.isEmpty(PushManager.pushConfig.xiaomiAppId))
                PushManager.pushConfig.xiaomiAppId = o.toString().replaceFirst("_", "");
            else
                PushLog.report("InitMetaData", new Exception("get metaData xm appId is null or default = " + PushManager.pushConfig.xiaomiAppId));
            o = appInfo.metaData.getString("XIAOMI_APP_KEY");
            if(o != null && TextUtils.isEmpty(PushManager.pushConfig.xiaomiAppKey))
                PushManager.pushConfig.xiaomiAppKey = o.toString().replaceFirst("_", "");
            else
                PushLog.report("InitMetaData", new Exception("get metaData xm appKey is null or default = " + PushManager.pushConfig.xiaomiAppKey));
            // The OPPO_APP_KEY and OPPO_APP_SECRET values are copied as they are, without the
            // underscore removal applied to the XIAOMI keys.
            o = appInfo.metaData.getString("OPPO_APP_KEY");
            if(o != null && TextUtils.isEmpty(PushManager.pushConfig.oppoAppKey)){
                PushManager.pushConfig.oppoAppKey = o.toString();
            }else
                PushLog.report("InitMetaData", new Exception("get metaData oppo appKey is null or default = " + PushManager.pushConfig.oppoAppKey));
            // The report for the secret leaves out the current value, unlike the reports for the
            // other keys.
            o = appInfo.metaData.getString("OPPO_APP_SECRET");
            if(o != null && TextUtils.isEmpty(PushManager.pushConfig.oppoAppSecret)){
                PushManager.pushConfig.oppoAppSecret = o.toString();
            }else
                PushLog.report("InitMetaData", new Exception("get metaData oppo appSecret is null or default"));


            // Uses get instead of getString, so a non-string metadata value such as an integer is
            // accepted and turned into text by toString; getString would return null for it.
            o = appInfo.metaData.get("FLYME_APP_ID");
            if(o != null && TextUtils.isEmpty(PushManager.pushConfig.flymeAppId))
                PushManager.pushConfig.flymeAppId = o.toString();
            else
                PushLog.report("InitMetaData", new Exception("get metaData flyme appId is null or default = " + PushManager.pushConfig.flymeAppId));
            o = appInfo.metaData.getString("FLYME_APP_KEY");
            if(o != null && TextUtils.isEmpty(PushManager.pushConfig.flymeAppKey))
                PushManager.pushConfig.flymeAppKey = o.toString();
            else
                PushLog.report("InitMetaData", new Exception("get metaData flyme appKey is null or default = " + PushManager.pushConfig.flymeAppKey));


        }catch(Exception e){
            e.printStackTrace();
            PushLog.report("get_init_meta_data", e);
        }
    }

    /**
     * The callback is stored in a static field of PushLog, so it applies process-wide and replaces
     * any earlier callback; the context argument is not read.
     */
    public static void setLogCallback(final Context context, PushCallback callback){
        PushLog.logCallback = callback;
    }

    /**
     * Loads the client class by name, creates it through its public no-arg constructor, then calls
     * register. Returns true only when register returns a non-null info, which is then added to
     * pushClients. A missing class, a failed cast, a null pushClients or any Throwable from
     * register yields false. Synchronized on the class, so two callers never add to the list at
     * the same time.
     */
    static synchronized boolean registerClient(Context context, String className, String appId, String appKey){
        try{
            PushClient client = (PushClient) Class.forName(className).newInstance();
            PushClientInfo info = client.register(context, appId, appKey, null);
            PushLog.d("register " + className + " success");
            if(info != null){
                pushClients.add(info);
                return true;
            }
        }catch(Throwable e){
            // 注册失败时返回 false
        }
        return false;
    }

    /**
     * 初始化推送服务， 会向服务器发起请求确定 所使用的推送类型
     */
    public static void initServer(){
        // Requires init to have run first. A null context is logged and reported here, but the
        // thread below is still started.
        if(appContext == null){
            Exception e = new Exception("initServer context is null");
            PushLog.e(PushConstants.TAG, "PushManager", e);
            PushLog.report("PushManager", e);
        }

        try{
            // Network and channel resolution run on a new thread; the result reaches the main
            // thread only through the static channelState and the posted runnable.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

                        PushPrefs prefs = new PushPrefs();
                        // Keys added below override those from getCommonParams. extraParams is
                        // merged last, so an "appid" entry there replaces the config's appId.
                        Map<String, String> map = prefs.getCommonParams(appContext, pushConfig.deviceId);

                        // An empty appId, special or channel value is left out of the request
                        // rather than sent as an empty string.
                        if(!TextUtils.isEmpty(PushManager.pushConfig.appId))
                            map.put("appid", PushManager.pushConfig.appId);
                        if(!TextUtils.isEmpty(PushManager.pushConfig.special))
                            map.put("special", PushManager.pushConfig.special);
                        if(!TextUtils.isEmpty(PushManager.pushConfig.channel))
                            map.put("zz_channel", PushManager.pushConfig.channel);
                        if(pushConfig.extraParams != null && pushConfig.extraParams.size() > 0)
                            map.putAll(pushConfig.extraParams);

                        // With a channelHandler, the mask comes straight from requestChannel, and
                        // no network check or default post is made.
                        if (pushConfig.channelHandler != null) {
                            channelState = pushConfig.channelHandler.requestChannel(map);
                        } else {
                            // Reset so that, with no connection, -1 is saved and no client is
                            // registered on this run.
                            channelState = -1;
                            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // A missing ConnectivityManager is treated the same as no active
                            // network.
                            NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
                            if(info !=null && info.isConnected()){
                                // Posts the parameters to PushConstants.DEFAULT_CHANNEL and reads
                                // the response body as text.
                                String jsonStr = PushRequest.post(PushConstants.DEFAULT_CHANNEL, pushConfig.channelHandler != null ? pushConfig.channelHandler.wrapParams(map) : map);
                                // An empty or non-JSON response selects mask 1, the lowest bit,
                                // which the main-thread step tests as the xiaomi channel.
                                if(TextUtils.isEmpty(jsonStr) || !jsonStr.startsWith("{")){
                                    channelState = 1;
                                }else{
                                    JSONObject json = new JSONObject(jsonStr);
                                    // push_type falls back to 1 when absent. For example,
                                    // {"push_type":257} gives 0x101, which selects the bits tested
                                    // as xiaomi and huawei.
                                    channelState = json.optInt("push_type", 1);
                                    String timestamp = json.optString("timestamp", "");
                                    if(pushConfig.channelHandler != null) channelState = pushConfig.channelHandler.mapChannel(channelState);
                                    // Saves the server's timestamp, or an empty string when the
                                    // response has none.
                                    PushPrefs.putString(appContext, "timestamp", timestamp);
                                }
                            }else{
                                PushLog.w("network not connected");
                            }
                        }
                        // The mask is saved even when it is -1.
                        PushPrefs.putInt(appContext, "push_channel_v1", channelState);
                    } catch (Exception e) {
                        PushLog.e(PushConstants.TAG, "PushManager init server", e);
                        // On any exception thrown before the save above, including JSON parse
                        // errors, the mask falls back to the stored push_channel_last_v1 value, or
                        // 1 if none is stored, and push_channel_v1 is not written.
                        channelState = PushPrefs.getInt(appContext, "push_channel_last_v1", 1);
                    }finally {
                        // finally runs on both the normal and the exception path, so the posted
                        // runnable always follows the resolution attempt.
                        PushLog.d("state = " + channelState);
                        // Registration and pref edits run on the main looper after the worker has
                        // finished.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A mask of -1 skips all of this, so old tokens stay and no new
                                // latch is created.
                                if(channelState != -1 && appContext != null){
                                    int state = channelState;
                                    SharedPreferences.Editor editor = PushPrefs.getPrefs(appContext).edit();
                                    // Counts the selected channels; the total later sizes the
                                    // latch.
                                    int countDown = 0;
                                    boolean useDefaultXiaomi = false; // 保证至少有一个推送启动，避免异常情况

                                    boolean b_xiaomi = false;
                                    boolean b_hawei = false;
                                    boolean b_getui = false;
                                    boolean b_flyme = false;
                                    boolean b_oppo = false;
                                    boolean b_vivo = false;

                                    // Each channel bit either marks the channel for registration
                                    // or removes its two stored token keys. For example, mask
                                    // 0x101 keeps the xm and hw tokens and removes the gt, flyme,
                                    // oppo and vivo ones.
                                    if((state & 1) != 0){ // 小米
                                        countDown ++;
                                        b_xiaomi = true;
                                    }else{
                                        editor.remove("xm_token").remove("xm_token_last_v1");
                                    }
                                    if((state & 0x100) != 0){ // 华为
                                        countDown ++;
                                        b_hawei = true;
                                    }else{
                                        editor.remove("hw_token").remove("hw_token_last_v1");
                                    }

                                    if((state & 0x1000) != 0){ // 个推
                                        countDown ++;
                                        b_getui = true;
                                    }else{
                                        editor.remove("gt_token").remove("gt_token_last_v1");
                                    }

                                    if((state & 0x10000) != 0){ // 魅族
                                        countDown ++;
                                        b_flyme = true;
                                    }else{
                                        editor.remove("flyme_token").remove("flyme_token_last_v1");
                                    }
                                    if((state & 0x100000) != 0){ // OPPO
                                        countDown ++;
                                        b_oppo = true;
                                    }else{
                                        editor.remove("oppo_token").remove("oppo_token_last_v1");
                                    }
                                    if((state & 0x1000000) != 0){ // vivo
                                        countDown ++;
                                        b_vivo = true;
                                    }else{
                                        editor.remove("vivo_token").remove("vivo_token_last_v1");
                                    }
                                    // commit writes synchronously, so the removals are on disk
                                    // before any client below registers.
                                    PushLog.d("reset tokens " + editor.commit());

                                    // A mask with none of the six tested bits, such as 0x2, still
                                    // registers the xiaomi client, with a latch of 1.
                                    if(countDown == 0){
                                        PushLog.w(PushConstants.TAG, "channel is null , init by def channel xiaomi");
                                        useDefaultXiaomi = true;
                                        countDown = 1;
                                    }

                                    // A new latch replaces any from an earlier run; its count
                                    // equals the number of clients about to be registered.
                                    PushPrefs.registerLatch = new CountDownLatch(countDown);
                                    PushPrefs.channelFlags = state;

                                    // The token post starts before any client registers.
                                    new PushRequest().postToken(appContext, pushConfig.appId, pushConfig.deviceId);

                                    // Clients register in a fixed order (xiaomi, huawei, getui,
                                    // oppo, vivo, flyme), which differs from the order of the bit
                                    // tests above.
                                    if(b_xiaomi || useDefaultXiaomi){
                                        if(registerClient(appContext, "com.dortefen.ralsavex.push.xiaomi.XMPushClient", pushConfig.xiaomiAppId,
                                                pushConfig.xiaomiAppKey)){
                                            PushLog.d("start reflect xiaomi success");
                                        }else{
                                            PushLog.w(PushConstants.TAG, "start xiaomi fail");
                                            // A failed registration counts the latch down once
                                            // here, so the count is not left waiting on a client
                                            // that did not register.
                                            if(PushPrefs.registerLatch != null){
                                                PushPrefs.registerLatch.countDown();
                                                PushLog.d("register reflect mi push count down -1");
                                            }
                                        }
                                    }
                                    // The huawei, getui and vivo clients get empty id and key
                                    // strings; only the xiaomi, oppo and flyme clients receive
                                    // values from the config.
                                    if(b_hawei){
                                        if(registerClient(appContext, "com.dortefen.ralsavex.push.huawei.HWPushClient", "", "")){
                                            PushLog.d("start reflect hawei success");
                                        }else{
                                            PushLog.w(PushConstants.TAG, "Start hawei fail");
                                            if(PushPrefs.registerLatch != null){
                                                PushPrefs.registerLatch.countDown();
                                                PushLog.d("register reflect hw push count down -1");
                                            }
                                        }
                                    }

                                    if(b_getui){
                                        if(registerClient(appContext, "com.dortefen.ralsavex.push.getui.GTPushClient", "", "")){
                                            PushLog.d("start reflect getui success");
                                        }else{
                                            PushLog.w(PushConstants.TAG, "Start getui fail");
                                            if(PushPrefs.registerLatch != null){
                                                PushPrefs.registerLatch.countDown();
                                                PushLog.d("register reflect gt push count down -1");
                                            }
                                        }
                                    }

                                    if(b_oppo){
                                        // The oppo client receives the app key as its id and the
                                        // app secret as its key.
                                        if(registerClient(appContext, "com.dortefen.ralsavex.push.oppo.OPPushClient", pushConfig.oppoAppKey, pushConfig.oppoAppSecret)){
                                            PushLog.d("start reflect oppo success");
                                        }else{
                                            PushLog.w(PushConstants.TAG, "Start oppo fail");
                                            if(PushPrefs.registerLatch != null){
                                                PushPrefs.registerLatch.countDown();
                                                PushLog.d("register reflect oppo push count down -1");
                                            }
                                        }
                                    }

                                    if(b_vivo){
                                        if(registerClient(appContext, "com.dortefen.ralsavex.push.vivo.VIPushClient", "", "")){
                                            PushLog.d("start reflect vivo success");
                                        }else{
                                            PushLog.w(PushConstants.TAG, "Start vivo fail");
                                            if(PushPrefs.registerLatch != null){
                                                PushPrefs.registerLatch.countDown();
                                                PushLog.d("register reflect vivo push count down -1");
                                            }
                                        }
                                    }

                                    if(b_flyme){
                                        if(registerClient(appContext, "com.dortefen.ralsavex.push.flyme.FlymePushClient", pushConfig.flymeAppId, pushConfig.flymeAppKey)){
                                            PushLog.d("start reflect flyme success");
                                        }else{
                                            PushLog.w(PushConstants.TAG, "Start flyme fail");
                                            if(PushPrefs.registerLatch != null){
                                                PushPrefs.registerLatch.countDown();
                                                PushLog.d("register reflect flyme push count down -1");
                                            }
                                        }
                                    }


                                }
                            }
                        });
                    }
                }
            }).start();
        }catch(Exception e){
            // Reached only when creating or starting the thread throws. No network call is made,
            // and the last saved mask, defaulting to 1, is used directly.
            e.printStackTrace();
            channelState = PushPrefs.getInt(appContext, "push_channel_last_v1", 1);
            // Repeats the worker's posted runnable: clear the tokens of unselected channels, size
            // the latch, post the token and register each selected client.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(channelState != -1 && appContext != null){
                        int state = channelState;
                        SharedPreferences.Editor editor = PushPrefs.getPrefs(appContext).edit();
                        int countDown = 0;
                        boolean useDefaultXiaomi = false; // 保证至少有一个推送启动，避免异常情况
                        boolean b_xiaomi = false;
                        boolean b_hawei = false;
                        boolean b_getui = false;
                        boolean b_flyme = false;
                        boolean b_oppo = false;
                        boolean b_vivo = false;

                        // With the default mask 1, only the xiaomi bit is set, so the tokens of
                        // the other five channels are removed and the latch starts at 1.
                        if((state & 1) != 0){ // 小米
                            countDown ++;
                            b_xiaomi = true;
                        }else{
                            editor.remove("xm_token").remove("xm_token_last_v1");
                        }
                        if((state & 0x100) != 0){ // 华为
                            countDown ++;
                            b_hawei = true;
                        }else{
                            editor.remove("hw_token").remove("hw_token_last_v1");
                        }

                        if((state & 0x1000) != 0){ // 个推
                            countDown ++;
                            b_getui = true;
                        }else{
                            editor.remove("gt_token").remove("gt_token_last_v1");
                        }

                        if((state & 0x10000) != 0){ // 魅族
                            countDown ++;
                            b_flyme = true;
                        }else{
                            editor.remove("flyme_token").remove("flyme_token_last_v1");
                        }
                        if((state & 0x100000) != 0){ // OPPO
                            countDown ++;
                            b_oppo = true;
                        }else{
                            editor.remove("oppo_token").remove("oppo_token_last_v1");
                        }
                        if((state & 0x1000000) != 0){ // vivo
                            countDown ++;
                            b_vivo = true;
                        }else{

                            editor.remove("vivo_token").remove("vivo_token_last_v1");
                        }
                        PushLog.d("reset tokens " + editor.commit());

                        // If the stored mask has none of the tested bits, the xiaomi client is
                        // still registered, with a latch of 1.
                        if(countDown == 0){
                            PushLog.w(PushConstants.TAG, "channel is null , init by def channel xiaomi");
                            useDefaultXiaomi = true;
                            countDown = 1;
                        }

                        // Replaces any latch left by an earlier run.
                        PushPrefs.registerLatch = new CountDownLatch(countDown);
                        PushPrefs.channelFlags = state;

                        new PushRequest().postToken(appContext, pushConfig.appId, pushConfig.deviceId);

                        if(b_xiaomi || useDefaultXiaomi){
                            if(registerClient(appContext, "com.dortefen.ralsavex.push.xiaomi.XMPushClient", pushConfig.xiaomiAppId,
                                    pushConfig.xiaomiAppKey)){
                                PushLog.d("start reflect xiaomi success");
                            }else{
                                PushLog.w(PushConstants.TAG, "start xiaomi fail");
                                // As on the worker path, a failed client counts the latch down, so
                                // the latch matches the clients that did register.
                                if(PushPrefs.registerLatch != null){
                                    PushPrefs.registerLatch.countDown();
                                    PushLog.d("register reflect mi push count down -1");
                                }
                            }
                        }
                        if(b_hawei){
                            if(registerClient(appContext, "com.dortefen.ralsavex.push.huawei.HWPushClient", "", "")){
                                PushLog.d("start reflect hawei success");
                            }else{
                                PushLog.w(PushConstants.TAG, "Start hawei fail");
                                if(PushPrefs.registerLatch != null){
                                    PushPrefs.registerLatch.countDown();
                                    PushLog.d("register reflect hw push count down -1");
                                }
                            }
                        }

                        if(b_getui){
                            if(registerClient(appContext, "com.dortefen.ralsavex.push.getui.GTPushClient", "", "")){
                                PushLog.d("start reflect getui success");
                            }else{
                                PushLog.w(PushConstants.TAG, "Start getui fail");
                                if(PushPrefs.registerLatch != null){
                                    PushPrefs.registerLatch.countDown();
                                    PushLog.d("register reflect gt push count down -1");
                                }
                            }
                        }

                        if(b_oppo){
                            if(registerClient(appContext, "com.dortefen.ralsavex.push.oppo.OPPushClient", pushConfig.oppoAppKey, pushConfig.oppoAppSecret)){
                                PushLog.d("start reflect oppo success");
                            }else{
                                PushLog.w(PushConstants.TAG, "Start oppo fail");
                                if(PushPrefs.registerLatch != null){
                                    PushPrefs.registerLatch.countDown();
                                    PushLog.d("register reflect oppo push count down -1");
                                }
                            }
                        }

                        if(b_vivo){
                            if(registerClient(appContext, "com.dortefen.ralsavex.push.vivo.VIPushClient", "", "")){
                                PushLog.d("start reflect vivo success");
                            }else{
                                PushLog.w(PushConstants.TAG, "Start vivo fail");
                                if(PushPrefs.registerLatch != null){
                                    PushPrefs.registerLatch.countDown();
                                    PushLog.d("register reflect vivo push count down -1");
                                }
                            }
                        }

                        // The flyme client registers last on this path too, after vivo.
                        if(b_flyme){
                            if(registerClient(appContext, "com.dortefen.ralsavex.push.flyme.FlymePushClient", pushConfig.flymeAppId, pushConfig.flymeAppKey)){
                                PushLog.d("start reflect flyme success");
                            }else{
                                PushLog.w(PushConstants.TAG, "Start flyme fail");
                                if(PushPrefs.registerLatch != null){
                                    PushPrefs.registerLatch.countDown();
                                    PushLog.d("register reflect flyme push count down -1");
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
