// Stand-in for flutterboost's engine (not served; obfuscated name c_2): runs nothing.
package com.idlefish.flutterboost;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;

public class c_2 {
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();

    public c_2(Context context, DartExecutor.DartEntrypoint entrypoint, String initialRoute) {
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }
}
