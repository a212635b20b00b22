// Stand-in for flutterboost's Flutter page container interface (not served; obfuscated name a.d).
package com.idlefish.flutterboost.a;

import android.app.Activity;

import com.idlefish.flutterboost.BoostFlutterView;

import java.util.Map;

public interface d {
    Activity pc();

    BoostFlutterView pd();

    void pe();

    void pf();

    /** The Flutter page name. */
    String pg();

    /** The params passed to the Flutter page. */
    Map ph();

    /** Closes the container. */
    void d(Map<String, Object> params);
}
