/*
 * Remote caller interface for share events, built on the base caller service contract.
 */
package com.dortefen.ralsavex.remote;

import com.ralsavex.remotecaller.aidl.BaseCallerService;

/**
 * Share events the share handlers send through RemoteCallerHub to whoever registered for them.
 */
public interface ShareRemoteCaller extends BaseCallerService {

    void onShareStarted();

    void notifyShared();
}
