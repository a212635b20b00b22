/*
 * Pair of callbacks an implementer receives on attach and detach.
 */
package com.ralsavex.check.support.ui.autoscroll;

public interface AttachStateListener {
    void onAttach();
    void onDetach();
}
