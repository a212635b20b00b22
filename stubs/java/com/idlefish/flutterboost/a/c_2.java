// Stand-in for flutterboost's engine provider interface (not served; obfuscated name a.c_2).
package com.idlefish.flutterboost.a;

import android.content.Context;

public interface c_2 {

    /** Creates the engine. */
    com.idlefish.flutterboost.c_2 F(Context context);

    /** Provides the shared engine, creating it on first use. */
    com.idlefish.flutterboost.c_2 G(Context context);
}
