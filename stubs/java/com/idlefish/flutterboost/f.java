// Stand-in for flutterboost's entry FlutterBoost (not served; obfuscated name f): init only keeps the platform.
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.a.d;
import com.idlefish.flutterboost.a.e;
import com.idlefish.flutterboost.a.g;

public class f {
    private static h platform;
    private static final f instance = new f();
    private com.idlefish.flutterboost.a.c_2 engineProvider;

    /** Initialises flutterboost with the app's platform; the stand-in starts no engine. */
    public static void a(h p) {
        platform = p;
    }

    /** The singleton. */
    public static f oL() {
        return instance;
    }

    /** Takes the plugin/engine listener; with no engine running it is never called. */
    public void a(g listener) {
    }

    /** The platform's engine provider, asked for once. */
    public com.idlefish.flutterboost.a.c_2 oM() {
        if (engineProvider == null && platform != null) {
            engineProvider = platform.oM();
        }
        return engineProvider;
    }

    /** The container manager, which hands each Flutter page its lifecycle delegate. */
    public com.idlefish.flutterboost.a.a oN() {
        return new com.idlefish.flutterboost.a.a() {
            @Override
            public e a(d container) {
                return new e() {
                    @Override public void onCreate() { }
                    @Override public void oH() { }
                    @Override public void oI() { }
                    @Override public void onDestroy() { }
                    @Override public void onBackPressed() { }
                    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
                    @Override public void onLowMemory() { }
                    @Override public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) { }
                };
            }
        };
    }
}
