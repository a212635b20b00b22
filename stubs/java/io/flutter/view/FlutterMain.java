// Stand-in for the Flutter engine's io.flutter.view.FlutterMain (not served): only the calls App makes.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {

    /**
     * Flutter loads its engine library here; this stub does nothing.
     */
    public static void startInitialization(Context applicationContext) {
    }

    public static String findAppBundlePath(Context applicationContext) {
        return "";
    }
}
