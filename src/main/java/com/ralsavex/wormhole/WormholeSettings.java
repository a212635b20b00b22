/*
 * A process-wide singleton that owns the wormhole on/off flag and two worker threads. init builds
 * it once using double-checked locking. The constructor loads the enabled flag from preferences,
 * opens the database, starts both threads and queues config-cache initialisation. It then
 * registers with ApiRouter so the annotated isEnable and setEnable actions can be invoked by name.
 * Messages handed to the bridge thread are forwarded as type 4 to the wormhole thread, which
 * checks the method path and emits one trace for each matching database entry.
 */
package com.ralsavex.wormhole;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.router.api.anotation.ApiController;
import com.ralsavex.router.api.anotation.ApiMethod;
import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.wormhole.cache.ConfigManager;
import com.ralsavex.wormhole.cache.DbManager;
import com.ralsavex.wormhole.cache.PrefsManager;
import com.ralsavex.wormhole.log.Logger;
import com.ralsavex.wormhole.model.ConfigEntry;
import com.ralsavex.wormhole.model.ConfigFile;

import java.util.List;

@ApiController(module = "main", controller = "wormhole")
public class WormholeSettings {

    /*Api*/
    @SuppressLint("StaticFieldLeak")
    private static volatile WormholeSettings instance;
    @SuppressLint("ContextLeak")
    private Context mAppContext;
    /*外部应用版本名*/
    public static String VERSION_NAME;
    /*是否是Debug模式*/
    public static boolean DEBUG;

    /*当前sdk是否启用了输出功能*/
    private boolean enabled;

    private ConfigManager configManager;
    private BridgeHandler bridgeHandler;
    private WormholeHandler wormholeHandler;

    private WormholeSettings(Context context, String versionName, boolean debug) {

        this.mAppContext = context;
        // 外部应用版本名
        this.VERSION_NAME = versionName;
        // 外部应用是否是Debug模式
        this.DEBUG = debug;
        Logger.setTag(getClass().getSimpleName());
        PrefsManager.init(mAppContext);
        DbManager.getInstance(mAppContext);
        // The enabled state survives restarts: it is read back from preferences here and written
        // by setEnable.
        enabled = PrefsManager.getInstance().isEnabled();

        configManager = ConfigManager.getInstance();

        /* 桥接处理的业务线程 */
        HandlerThread bridgeThread = new HandlerThread("WHBridgeThread");
        bridgeThread.start();
        bridgeHandler = new BridgeHandler(bridgeThread.getLooper());
        /* 数据逻辑处理的业务线程 */
        HandlerThread wormholeThread = new HandlerThread("WormholeThread");
        wormholeThread.start();
        // The handler is created just before message 1 is sent, so config-cache initialisation is
        // the first item on this thread's queue. Because each HandlerThread handles its messages
        // one at a time in send order, it runs before any later type 3 or type 4 message.
        wormholeHandler = new WormholeHandler(wormholeThread.getLooper());
        // 1: 初始化配置缓存
        wormholeHandler.sendEmptyMessage(1);
        // 注册到路由,供ApiMethod调用
        ApiRouter.getInstance().register(this);
    }

    /**
     * Once an instance exists, later calls are ignored, along with their versionName and debug
     * values. The volatile field makes the second null check inside the lock see a fully built
     * instance.
     */
    public static void init(Context context, String versionName, boolean debug) {
        if (instance == null) {
            synchronized (WormholeSettings.class) {
                if (instance == null) {
                    instance = new WormholeSettings(context, versionName, debug);
                }
            }
        }
    }

    public static boolean isEnable() {
        // Returns false until init has run.
        return instance == null ? false : instance.enabled;
    }

    /**
     * Does nothing before init. Otherwise it updates the in-memory flag and, when PrefsManager is
     * available, persists it.
     */
    public static void setEnable(boolean enable) {
        if (instance != null) {
            instance.enabled = enable;
            PrefsManager prefsManager = PrefsManager.getInstance();
            if (prefsManager != null) {
                prefsManager.setEnabled(enable);
            }
        }
    }

    /**
     * A router entry that answers with the current flag through apiReq.callback; a null request is
     * ignored.
     */
    @ApiMethod(action = "isEnable", workThread = false)
    public static void isEnable(ApiReq apiReq) {
        if (apiReq == null) {
            return;
        }
        apiReq.callback(isEnable());
    }

    @ApiMethod(action = "setEnable", workThread = false)
    public static void setEnable(ApiReq apiReq) {
        // Reads the boolean parameter named enable; requests that carry no params are dropped.
        if (apiReq == null || apiReq.getParams() == null) {
            return;
        }
        setEnable(apiReq.getParams().getBoolean("enable"));
    }


    private WormholeCallback callback;


    public static void setCallback(WormholeCallback callback) {
        // The callback is kept only while the flag is enabled; when it is disabled, or before
        // init, the call is ignored.
        if (WormholeSettings.isEnable()) {
            instance.callback = callback;
        }
    }

    private final class WormholeHandler extends Handler {
        public WormholeHandler(Looper looper) {
            super(looper);
        }

        /**
         * Takes a pooled Message, sets what and obj, and queues it on this handler's thread.
         */
        public void postMessage(int type, Object message) {
            Message msg = obtainMessage();
            msg.what = type;
            msg.obj = message;
            msg.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    /*初始化配置缓存*/
                    ConfigManager.getInstance().initConfig(mAppContext);
                    break;

                // Type 3 expects a ConfigFile in obj, and any other object would fail the cast.
                case 3:
                    /*应用配置文件*/
                    ConfigFile configFile = (ConfigFile) msg.obj;
                    ConfigManager.getInstance().applyConfig(configFile);
                    break;

                case 4:
                    /*按方法路径上报埋点*/
                    String methodPath = (String) msg.obj;
                    // Method paths unknown to the config cache are skipped without touching the
                    // database.
                    if (ConfigManager.getInstance().hasMethodPath(methodPath)) {
                        Logger.debugLog("Trace->methodPath:" + methodPath);
                        DbManager dbManager = DbManager.peekInstance();
                        // If the database manager has not been created yet, the message is
                        // dropped.
                        if (dbManager == null) {
                            return;
                        }
                        List<ConfigEntry> configEntryList = dbManager.query(methodPath);
                        /*对查询结果做额外过滤*/
                        configEntryList = BuiltInConfig.filterRecords(configEntryList, methodPath);
                        if (configEntryList != null && !configEntryList.isEmpty()) {
                            for (ConfigEntry configEntry : configEntryList) {
                                // Sends one client-log trace for each entry, using that entry's
                                // path type and attribute type.
                                com.dortefen.lego.clientlog.LegoClientLog.trace(
                                        mAppContext
                                        , configEntry.getPathType()
                                        , configEntry.getAttrType()
                                );
                                Logger.debugLog("Trace->pageType_actionType----" + configEntry.getPathType() + "_" + configEntry.getAttrType());
                            }
                        }
                    }
                    break;


                default:
                    break;
            }
        }
    }

    private final class BridgeHandler extends Handler {
        public BridgeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every bridge message, whatever its what value, is forwarded as type 4 with the same
            // obj, which type 4 casts to a method-path string.
            wormholeHandler.postMessage(4, msg.obj);
        }
    }

}
