/*
 * Forwards lifecycle resume and pause events to the held CameraView's onResume and onPause,
 * ignoring every other event. The view field must be set before events arrive.
 */
package com.ralsavex.wizcamera;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class CameraView_LifecycleAdapter implements GenericLifecycleObserver {

    CameraView view;

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {

        if (event == Lifecycle.Event.ON_RESUME) {
            view.onResume(owner);
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            view.onPause(owner);
        }

    }

}
