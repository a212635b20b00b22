// Stand-in for flutterboost's plugin/engine listener (not served; obfuscated name a.g).
package com.idlefish.flutterboost.a;

import com.idlefish.flutterboost.BoostFlutterView;
import com.idlefish.flutterboost.a_2;
import com.idlefish.flutterboost.c_2;

import io.flutter.plugin.common.PluginRegistry;

public interface g {
    /** Plugins may register with the engine's registrar. */
    void a(PluginRegistry.Registrar registrar, a_2 config);

    void a(c_2 engine, BoostFlutterView view);

    void b(c_2 engine, BoostFlutterView view);

    void c(c_2 engine);

    void c(c_2 engine, BoostFlutterView view);

    void d(c_2 engine);

    void d(c_2 engine, BoostFlutterView view);

    void e(c_2 engine, BoostFlutterView view);
}
