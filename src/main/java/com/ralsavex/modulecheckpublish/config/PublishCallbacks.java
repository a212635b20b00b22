/*
 * Combines the action-listener and result-callback contracts into one type, so a single object can
 * be stored and passed as both.
 */
package com.ralsavex.modulecheckpublish.config;

import com.ralsavex.check.base.callback.ActionListener;
import com.ralsavex.check.base.callback.ResultCallback;

public interface PublishCallbacks extends ActionListener, ResultCallback {
}
