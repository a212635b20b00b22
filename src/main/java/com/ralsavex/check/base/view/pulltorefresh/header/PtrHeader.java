/*
 * Combines attach-state listening and pull-to-refresh UI callbacks into one header contract.
 */
package com.ralsavex.check.base.view.pulltorefresh.header;

import android.view.View;

import com.ralsavex.check.base.view.pulltorefresh.handler.PtrUiHandler;

public interface PtrHeader extends View.OnAttachStateChangeListener,
        PtrUiHandler {
}
