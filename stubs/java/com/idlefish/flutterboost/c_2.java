// Stand-in for flutterboost's engine (not served; obfuscated name c_2): holds what it is given, runs nothing.
package com.idlefish.flutterboost;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;

public class c_2 {
    private final Context context;
    private final DartExecutor.DartEntrypoint entrypoint;
    private final String initialRoute;
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();

    public c_2(Context context, DartExecutor.DartEntrypoint entrypoint, String initialRoute) {
        this.context = context;
        this.entrypoint = entrypoint;
        this.initialRoute = initialRoute;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }
}
