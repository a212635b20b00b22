// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterView (not served): only its mode enums.
package io.flutter.embedding.android;

/**
 * Flutter's FlutterView is a FrameLayout; this class is no View.
 */
public class FlutterView {

    public enum RenderMode {
        surface, texture
    }

    public enum TransparencyMode {
        opaque, transparent
    }
}
