// Stand-in for flutterboost's platform interface (not served; obfuscated name h): the members App implements.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface h {

    Application getApplication();

    /** Opens a native page for a url asked for by Flutter. */
    void a(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);

    /** The engine provider. */
    com.idlefish.flutterboost.a.c_2 oM();

    boolean isDebug();

    /** When the engine starts. */
    int oU();
}
