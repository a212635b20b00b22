/*
 * Broadcasts a change signal with no arguments to ImStateListener callbacks on the UI thread,
 * through one lazily created shared hub.
 */
package com.ralsavex.im.sdk.core.dispatch;

import com.ralsavex.im.sdk.core.facade.listener.ImStateListener;
import com.ralsavex.im.sdk.utils.ThreadManager;

public class StateListenerHub extends ListenerHub<ImStateListener> {

    private static volatile StateListenerHub instance;

    private StateListenerHub() {
    }

    public static StateListenerHub getInstance() {
        if (instance == null) {
            synchronized (StateListenerHub.class) {
                if (instance == null) {
                    instance = new StateListenerHub();
                }
            }
        }
        return instance;
    }

    public void notifyChanged() {
        // Each call posts its own Runnable, so three quick calls produce three rounds of onChanged
        // rather than one merged round.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ImStateListener listener : getListeners()) {
                    listener.onChanged();
                }
            }
        });
    }
}
