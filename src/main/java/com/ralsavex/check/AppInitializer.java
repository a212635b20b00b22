/*
 * Runs the main-process startup in a fixed order. It adds a network log interceptor and builds one
 * SdkConfig from AppConfig. That config goes, with the shared initCallback, to the base, storage,
 * network client and net-controller components. Crash reporting, network pipes and DaoHolder
 * follow, then initModules and initServices. initModules passes URL bases and bridge objects to
 * the order, base-config, identify and share modules. initServices starts the router, tracking,
 * messaging, push, file transfer, network listening, local logging and UI defaults. The router
 * callback from initRouter turns each navigation result into tracking events and may follow a
 * downgrade URL.
 */
package com.ralsavex.check;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.baselib.config.ConfigListener;
import com.ralsavex.baselib.config.SdkConfig;
import com.ralsavex.check.base.callback.DialogHandler;
import com.ralsavex.check.base.callback.LocationProvider;
import com.ralsavex.check.bridge.AddressShareBridge;
import com.ralsavex.check.bridge.OrderBridge;
import com.ralsavex.check.bridge.ShareToastBridge;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.config.routes.RouteConfig;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.net.NetLogInterceptor;
import com.ralsavex.check.common.promocode.PromoCodeManager;
import com.ralsavex.check.common.push.PushInitializer;
import com.ralsavex.check.common.receiver.LoggingNetworkListener;
import com.ralsavex.check.common.receiver.NetworkChangedReceiver;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.CrashReportHelper;
import com.ralsavex.check.common.util.NetworkSetup;
import com.ralsavex.check.common.util.action.ActionManager;
import com.ralsavex.check.bussiness.message.core.ImLoginManager;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.AppInfoDao;
import com.ralsavex.check.login.db.LoginDaoSession;
import com.ralsavex.check.login.db.LoginDatabase;
import com.ralsavex.check.login.db.WXInfoDao;
import com.ralsavex.check.login.provider.AppInfoDaoProvider;
import com.ralsavex.check.login.provider.RouteBusProvider;
import com.ralsavex.check.login.provider.WXInfoDaoProvider;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkidentify.share.IdentifyConfig;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.config.HostApp;
import com.ralsavex.locallog.DeviceInfoProvider;
import com.ralsavex.locallog.LogManager;
import com.ralsavex.module.filetransfer.FileTransferContext;
import com.ralsavex.modulecheckpublish.config.ShareManager;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.net.init.ClientInitializer;
import com.ralsavex.netcontroller.init.NetControllerModulePlugin;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.storagelibrary.init.StorageInitializer;
import com.ralsavex.uilib.UiLibConstants;
import com.ralsavex.uilib.UiLibSettings;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderDefaults;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.startup.Initializer;
import com.ralsavex.zzrouter.GlobalRouteCallback;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用初始化相关启动入口
 *
 */
public class AppInitializer {

    /**
     * Shared by every component init below. A report of false becomes an IllegalStateException, so
     * a component that reports itself disabled is not passed over quietly. A report of true is
     * ignored.
     */
    private static ConfigListener initCallback = new ConfigListener() {
        @Override
        public void onEnabledChanged(boolean enabled) {
            if (!enabled) {
                throw new IllegalStateException("组件初始化失败");
            }
        }
    };

    public static void init() {

        //网络增加日志拦截
        HttpClientProvider.addInterceptor(new NetLogInterceptor());

        // One config is shared by all component inits. Debug follows AppConfig.DEBUG, caching is
        // on only in release builds, and the token and redirect URL come from AppConfig.
        final SdkConfig config = new SdkConfig.Builder()
                .application(App.get())
                .debug(AppConfig.DEBUG)
                .cacheEnabled(AppConfig.RELEASE)
                .token(AppConfig.transferXBase)
                .redirectUrl(AppConfig.redirectBase)
                .build();

        /**
         * @see com.ralsavex.util.startup.Initializer
         */
        new Initializer().init(config, initCallback);

        // 图片组件 (Fresco): the launch screen's drawees come before any BaseActivity starts it
        ZZSimpleDraweeView.ensureInitialized();

        /**
         * 存储组件
         *
         * @see com.ralsavex.storagelibrary.init.StorageInitializer
         */
        new StorageInitializer().init(config, initCallback);

        /**
         * @see com.ralsavex.check.common.util.CrashReportHelper
         */
        CrashReportHelper.init(App.get());

        /**
         * 网络组件初始化
         * @see com.ralsavex.net.init.ClientInitializer
         */
        final ClientInitializer clientInitializer = new ClientInitializer(null
        );
        // Constructed with a null argument, so the shared config and initCallback are the only
        // inputs this call supplies.
        clientInitializer.init(config, initCallback);

        /**
         * @see com.ralsavex.netcontroller.init.NetControllerModulePlugin
         */
        final NetControllerModulePlugin netControllerModulePlugin = new NetControllerModulePlugin();
        netControllerModulePlugin.init(config, initCallback);

        /**
         * 网络管道相关配置
         */
        NetworkSetup.registerNetworkPipes();

        // The debug flag and CHANNEL are assigned before DaoHolder.init, so both are already set
        // when init runs.
        DaoHolder.setDebug(!AppConfig.RELEASE);
        DaoHolder.CHANNEL = AppUtil.getChannel();
        DaoHolder.init(
                AppConfig.openApiBase,
                AppUtils.getDeviceInfo().getDeviceId(),
                "m.shop.example",
                new AppInfoDaoProvider() {
                    @Override
                    public AppInfoDao getAppInfoDao() {
                        // The session is looked up on every call, not stored. The method returns
                        // null while LoginDatabase has no session, so users of this provider must
                        // handle a null DAO.
                        LoginDaoSession session = LoginDatabase.getSession();
                        if (session != null) {
                            return session.getAppInfoDao();
                        }
                        return null;
                    }
                },
                new com.ralsavex.check.login.provider.ProviderMarker() {
                },
                new WXInfoDaoProvider() {
                    @Override
                    public WXInfoDao getWXInfoDao() {
                        // Same lookup as the AppInfoDao provider above: it returns null until a
                        // LoginDatabase session exists.
                        LoginDaoSession session = LoginDatabase.getSession();
                        if (session != null) {
                            return session.getWXInfoDao();
                        }
                        return null;
                    }
                }, new RouteBusProvider() {
                    @Override
                    public RouteBus getRouteBus() {
                        // Builds a new bus on each call, always with trade line core, page type
                        // mainpage and action jump.
                        return Router.createJumpBus().setTradeLine("core").setPageType("mainpage").setAction("jump");
                    }
                },
                false);

        // Modules and then services are the last two steps, after DaoHolder and all network
        // components are initialised.
        initModules();

        initServices();
    }

    /**
     * 初始化组件化模块
     */
    private static void initModules() {
        // The order module gets the open API and transfer bases from the imported common
        // AppConfig, plus an OrderBridge.
        ApiConfig.init(App.get(), HostApp.CHECK, AppConfig.openApiBase, AppConfig.transferBase,
                new OrderBridge());

        // Two AppConfig classes are in play. The imported common one supplies values, and this
        // fully qualified base one receives them. Its debug flag is set to false in every build,
        // before its init.
        com.ralsavex.check.base.config.AppConfig.setDebug(false);
        com.ralsavex.check.base.config.AppConfig.init(App.get(),
                com.ralsavex.check.base.config.HostApp.CHECK,
                AppConfig.openApiBase,
                AppConfig.transferBase,
                new LocationProvider() {
                    @Override
                    public double getLng() {
                        return com.ralsavex.check.base.location.LocationProvider.getInstance().getLongitude();
                    }

                    @Override
                    public double getLat() {
                        return com.ralsavex.check.base.location.LocationProvider.getInstance().getLatitude();
                    }
                },
                new DialogHandler() {
                    @Override
                    public void onDialogShow(String message, com.ralsavex.uilib.crouton.ToastStyle toastStyle) {
                        // Only crouton SUCCESS maps to the toast SUCCESS style; any other value,
                        // null included, is shown as ALERT.
                        ToastStyle toastStyleTemp = toastStyle == com.ralsavex.uilib.crouton.ToastStyle.SUCCESS ?
                                ToastStyle.SUCCESS : ToastStyle.ALERT;
                        ToastMaker.make(message, toastStyleTemp).show();
                    }
                });

        IdentifyConfig.setProvider(new ShareToastBridge());
        ShareManager.setCallbacks(new AddressShareBridge());

    }

    /**
     * 初始化服务组件
     */
    public static void initServices() {

        // Location debug follows AppConfig.DEBUG. Init calls this method after initModules.
        com.ralsavex.check.base.location.LocationProvider.setDebug(AppConfig.DEBUG);

        /**
         * 路由组件初始化
         *
         * @see com.ralsavex.zzrouter.dispatch.Router
         */
        initRouter();

        /**
         * 乐高初始化
         *
         * @see LegoUtil
         */
        LegoUtil.initLego();

        ImLoginManager.getInstance().init(App.get());

        PushInitializer.initialize();
        /**
         * @see PromoCodeManager
         */
        PromoCodeManager.registerLifecycleCallbacks(App.get());

        /**
         * 文件传输模块初始化
         *
         * @see com.ralsavex.module.filetransfer.FileTransferContext
         */
        FileTransferContext.init(App.get());
        // Set after FileTransferContext.init, and tied to !AppConfig.RELEASE like DaoHolder.
        FileTransferContext.setDebug(!AppConfig.RELEASE);

        ActionManager.getInstance().init();

        // The receiver is registered with the application, then LoggingNetworkListener is added to
        // its listeners.
        NetworkChangedReceiver.registerReceiver(App.get());
        NetworkChangedReceiver.addListener(new LoggingNetworkListener());

        // The version given to LogManager is this literal string.
        final String appVersion = "1.9.0";
        // Each provider method runs on every call, so the cookie, device id and upload URL reflect
        // current values, not those at install time.
        LogManager.install(App.get(), appVersion, AppConfig.DEBUG, new DeviceInfoProvider() {
            @Override
            public String getCookie() {
                return AppUtil.buildCookieString();
            }

            @Override
            public String getDeviceId() {
                return AppUtils.getDeviceInfo().getDeviceId();
            }

            @Override
            public String getUploadUrl() {
                // The upload URL is AppConfig.transferBase with sky appended; for a base ending in
                // a slash, sky becomes the last path segment.
                return AppConfig.transferBase + "sky";
            }
        });

        initPlaceholders();

        com.ralsavex.base.config.ApiConfig.defaultName = "切克";

        UiLibConstants.menuCancelTextColor = AppUtils.getAppProvider().getColor(R.color.fc);

        UiLibSettings.baseUrl = AppConfig.transferBase;


        /**
         * 预览注册
         */
        PreviewHelper.registerMediaClassProvider();

    }

    /**
     * Fills the static PlaceHolderDefaults from drawable and string resources; the two fallback
     * texts are literals.
     */
    private static void initPlaceholders() {
        // PlaceHolderDefaults提供布局组件的默认属性支持
        PlaceHolderDefaults.defaultEmptyIconRes = R.drawable.w_;
        PlaceHolderDefaults.defaultErrorIconRes = R.drawable.wa;
        PlaceHolderDefaults.defaultLoadingText = AppUtils.getAppProvider().getString(R.string.rf);
        PlaceHolderDefaults.defaultEmptyTextValue = AppUtils.getAppProvider().getString(R.string.rd);
        PlaceHolderDefaults.defaultErrorTextValue = AppUtils.getAppProvider().getString(R.string.re);
        PlaceHolderDefaults.fallbackEmptyText = "";
        PlaceHolderDefaults.fallbackErrorText = "刷新";
    }

    /**
     * Initialises the router with RouteConfig and installs one global callback that reports each
     * jump outcome to Lego tracking. startTime is read before Router.init and passed to the final
     * log call.
     */
    private static void initRouter() {
        long startTime = SystemClock.elapsedRealtime();
        Router.init(App.get(), new RouteConfig());
        Router.setCallback(new GlobalRouteCallback() {
            @Override
            public void onSuccess(Context context, RouteBus bus) {
                // Success events carry only the bus description from buildRouteParams.
                final List<String> params = buildRouteParams(bus);
                LegoUtil.trackWithParams("pageRouter", "jumpSuccess", params.toArray(new String[0]));
            }

            @Override
            public void onFailure(Context context, RouteBus bus, int errorCode) {
                // super handles the failure first; tracking and any downgrade jump come after it.
                super.onFailure(context, bus, errorCode);

                // 如果存在降级路由，进行降级跳转
                String downgradeUrl = null;
                // A downgrade is taken only for errorCode -2 with a non-empty downgradeUrl string
                // in the bus params. Any other code ignores that parameter.
                if (errorCode == -2 && bus.getParams() != null && !TextUtils.isEmpty(bus.getParams().getString("downgradeUrl"))) {
                    downgradeUrl = bus.getParams().getString("downgradeUrl");
                }
                // errorCode and its value are appended as one more key/value pair, after the bus
                // description.
                final List<String> params = buildRouteParams(bus);
                params.add("errorCode");
                params.add(String.valueOf(errorCode));
                if (TextUtils.isEmpty(downgradeUrl)) {
                    // With no downgrade, code -5 is tracked as jumpSuccessOldInterface and every
                    // other code as jumpFail. Both are also logged with the full params.
                    if (errorCode == -5) {
                        LegoUtil.trackWithParams("pageRouter", "jumpSuccessOldInterface", params.toArray(new String[0]));
                        AppUtils.getLogger().info("ZZRouter Navigation successOldInterface.", "routerDetail=" + params);
                    } else {
                        LegoUtil.trackWithParams("pageRouter", "jumpFail", params.toArray(new String[0]));
                        AppUtils.getLogger().info("ZZRouter Navigation Failed.", "routerDetail=" + params);
                    }
                } else {
                    // Example: errorCode -2 with downgradeUrl U gives params ending errorCode, -2,
                    // downgradeUrl, U. This is tracked as jumpDowngrade, then U is parsed and
                    // started from the same context.
                    params.add("downgradeUrl");
                    params.add(downgradeUrl);
                    LegoUtil.trackWithParams("pageRouter", "jumpDowngrade", params.toArray(new String[0]));
                    Router.parseUrl(downgradeUrl).startFrom(context);
                }

            }

            @Override
            public void onBusFailure(RouteBus bus, int errorCode) {

            }

            // Builds a flat list of alternating keys and values for LegoUtil.trackWithParams. A
            // bus with a URI adds only its source and URI. Otherwise it adds source, trade line,
            // route and action, then each usable param.
            @NonNull
            private List<String> buildRouteParams(RouteBus bus) {
                final List<String> newParams = new ArrayList<>();
                newParams.add("routerSource");
                newParams.add(String.valueOf(bus.getJumpSource()));
                if (bus.getUri() != null) {
                    newParams.add("routerUrl");
                    newParams.add(String.valueOf(bus.getUri()));
                } else {
                    newParams.add("routerTradeLine");
                    newParams.add(bus.getTradeLine());
                    newParams.add("routerPageType");
                    newParams.add(bus.getRoute());

                    newParams.add("routerAction");
                    newParams.add(bus.getAction());

                    if (bus.getParams() != null) {
                        for (String key : bus.getParams().keySet()) {
                            // The bus instance entry is always skipped.
                            if ("key_route_bus_instance".equals(key)) {
                                continue;
                            }
                            try {
                                String newValue = bus.getParams().getString(key);
                                // Values the tool reports as empty are dropped. A key equal to uid
                                // in any case is renamed uiduid; for example, param UID=7 adds
                                // uiduid, 7.
                                if (!AppUtils.getToolUtils().isEmpty(newValue, false)) {
                                    if ("uid".equalsIgnoreCase(key)) {
                                        key = "uiduid";
                                    }
                                    newParams.add(key);
                                    newParams.add(newValue);
                                }
                            } catch (Exception e) {
                                // A param that fails to read is logged and skipped, and the loop
                                // goes on with the next key.
                                Logger.f("ZZRouter getParams fail", e);
                            }
                        }
                    }
                }
                return newParams;
            }
        });
        Logger.f("ZZRouter.init ", startTime);
    }


}
