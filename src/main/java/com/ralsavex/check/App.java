/*
 * Application class that splits startup by process. attachBaseContext installs MultiDex and sets
 * the debug flag. onAllProcessCreate runs in every process and sets up the shared context, the
 * remote-caller hub and the push receiver. onMainProcessCreate starts Flutter and hands an
 * anonymous h to f.a, then runs the channel registry, activity tracking, AppInitializer, the
 * address module and AndroidWatch in that order. Flutter's startInitialization comes first because
 * the engine factory below asks FlutterMain for the bundle path.
 */
package com.ralsavex.check;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.idlefish.flutterboost.h;
import com.ralsavex.check.base.BaseApp;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;
import com.ralsavex.check.bussiness.goods.flutter.FlutterChannelRegistry;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.push.XiaomiPushReceiver;
import com.ralsavex.check.common.qa.TestBridge;
import com.ralsavex.check.common.util.ActivityTagTracker;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.action.ActionRouter;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.qalibrary.AndroidWatch;
import com.ralsavex.qalibrary.IJumpInterceptor;
import com.ralsavex.remotecaller.RemoteCallerHub;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.FlutterMain;

import java.util.Map;

public class App extends BaseApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed right after super, in attachBaseContext, so classes from secondary dex files
        // can load before any later startup code needs them.
        MultiDex.install(base);

        // Debug mode follows the build: it is on whenever AppConfig.RELEASE is false.
        setDebug(!AppConfig.RELEASE);
    }


    @Override
    public void onAllProcessCreate() {
        // The whole block sits in one catch of Throwable. A failure is only printed, and the rest
        // of this block is skipped without failing app creation.
        try {
            AppUtil.initContext(this);
            RemoteCallerHub.getInstance().init(this);

            // From Android 8.0 manifest receivers miss most implicit broadcasts, so this one is
            // registered in code and lives only as long as the process. From Android 13 it must
            // say whether other apps may send to it; the push broadcasts come from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(new XiaomiPushReceiver(), new IntentFilter("com.dortefen.ralsavex.push.common"),
                        Context.RECEIVER_NOT_EXPORTED);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This branch covers 8.0 up to Android 13; below 8.0 this method registers no
                // receiver at all.
                registerReceiver(new XiaomiPushReceiver(), new IntentFilter("com.dortefen.ralsavex.push.common"));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMainProcessCreate() {
        // Flutter init
        FlutterMain.startInitialization(getApplicationContext());
        // The anonymous h passed here supplies the application, a URL handler, an engine factory
        // and two fixed return values, all shown below.
        com.idlefish.flutterboost.f.a(
            new h() {
                @Override
                public Application getApplication() {
                    return App.this;
                }

                @Override
                public void a(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
                    // Only URLs starting with this prefix open the native detail page; others are
                    // ignored. The params go on as string extras, as a goods/infodetail route gives
                    // them (spuId, metric, from); requestCode is not passed on.
                    String infoPageUrl = "check://nativePage?infoPage";
                    // Example: urlParams {spuId=42} gives the intent a string extra spuId with the
                    // value "42". A null value becomes the text "null" through String.valueOf.
                    if(url.startsWith(infoPageUrl)){
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        for (Map.Entry<String, Object> param : urlParams.entrySet()) {
                            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
                        }
                        context.startActivity(intent);
                    }
                }

                @Override
                public com.idlefish.flutterboost.a.c_2 oM() {
                    return new com.idlefish.flutterboost.b(){
                        @Override
                        public com.idlefish.flutterboost.c_2 F(Context context) {
                            // Builds a DartEntrypoint for the Dart function main in the bundle
                            // path from FlutterMain, and passes it with "/" to the c_2
                            // constructor. findAppBundlePath relies on startInitialization having
                            // run above.
                            return new com.idlefish.flutterboost.c_2(context, 
                                new DartExecutor.DartEntrypoint(
                                    context.getResources().getAssets(),
                                    FlutterMain.findAppBundlePath(context),
                                    "main"
                                ), 
                                "/");
                        }
                    };
                }

                @Override
                public boolean isDebug() {
                    return true;
                }

                @Override
                public int oU() {
                    return 1;
                }
            }
        );

        // Runs only in the main process, after the Flutter setup above.
        FlutterChannelRegistry.getInstance().init();

        ActivityTagTracker.register(get());

        // Most SDK, network, storage, router and service setup happens inside this call.
        AppInitializer.init();

        AddressModuleInitializer.init();

        // The interceptor sends every page type it receives through ActionRouter, from the current
        // fragment activity. It ignores source and returns true each time.
        AndroidWatch.install(get(), R.drawable.qx, new TestBridge(), new IJumpInterceptor() {
            @Override
            public boolean interceptor(String pageType, int source) {
                ActionRouter.navigate(CheckSupportBaseActivity.getCurrentFragmentActivity(), pageType);
                return true;
            }
        });
    }

    @Override
    public void onOtherProcessCreate() {

    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }
}
