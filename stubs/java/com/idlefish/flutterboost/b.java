// Stand-in for flutterboost's default engine provider (not served; obfuscated name b).
package com.idlefish.flutterboost;

import android.content.Context;

public abstract class b implements com.idlefish.flutterboost.a.c_2 {
    private c_2 engine;

    /** The shared engine: created once through F, then reused. */
    @Override
    public c_2 G(Context context) {
        if (engine == null) {
            engine = F(context);
        }
        return engine;
    }
}
