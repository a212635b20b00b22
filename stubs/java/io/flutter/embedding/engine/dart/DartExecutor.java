// Stand-in for the Flutter engine's DartExecutor (not served): only the entrypoint App builds.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

/**
 * Flutter's DartExecutor runs Dart code and is a BinaryMessenger; this class is neither.
 */
public class DartExecutor {

    public static class DartEntrypoint {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(AssetManager androidAssetManager, String pathToBundle, String dartEntrypointFunctionName) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
