// Stand-in for flutterboost's BoostFlutterView (not served): a FrameLayout that shows only the splash
// view, since no Flutter engine runs; it never reports the engine as attached.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;

public class BoostFlutterView extends FrameLayout {
    BoostFlutterView(Context context) {
        super(context);
    }

    /** Listener to tell when the Flutter engine attaches to the view; no engine attaches here. */
    public void a(b listener) {
    }

    public interface b {
        void f(BoostFlutterView view);
    }

    /** Splash view provider. */
    public interface c_2 {
        View K(Context context);
    }

    /** Builder. */
    public static class a {
        private final Activity activity;
        private BoostFlutterView.c_2 splash;

        public a(Activity activity) {
            this.activity = activity;
        }

        /**
         * The engine, render mode and transparency are ignored in this stub. Flutterboost's
         * builder uses them to render the engine's output into the view.
         */
        public a a(com.idlefish.flutterboost.c_2 engine) {
            return this;
        }

        public a a(FlutterView.RenderMode renderMode) {
            return this;
        }

        public a a(FlutterView.TransparencyMode transparencyMode) {
            return this;
        }

        public a a(BoostFlutterView.c_2 splashProvider) {
            this.splash = splashProvider;
            return this;
        }

        /** Builds the view. */
        public BoostFlutterView oE() {
            BoostFlutterView view = new BoostFlutterView(activity);
            if (splash != null) {
                View splashView = splash.K(activity);
                if (splashView != null) {
                    view.addView(splashView);
                }
            }
            return view;
        }
    }
}
