package com.ralsavex.remotecaller.aidl;

/**
 * Marks an interface whose methods RemoteCallerHub can call across processes. Implementations
 * register with RemoteCallerHub; callers get a proxy with RemoteCallerHub.getService.
 */
public interface BaseCallerService {
}
