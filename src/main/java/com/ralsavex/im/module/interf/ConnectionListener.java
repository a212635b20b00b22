/*
 * Callbacks for connect, disconnect and failure; onFailure may receive a null exception.
 */
package com.ralsavex.im.module.interf;

import android.support.annotation.Nullable;

public interface ConnectionListener {

    void onDisconnected();

    void onFailure(@Nullable IException e);

    void onConnected();

}
