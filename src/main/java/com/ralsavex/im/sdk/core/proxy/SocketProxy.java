package com.ralsavex.im.sdk.core.proxy;

/**
 * The connection as UnreadStore hands it out; callers use no member of it yet.
 */
public interface SocketProxy {
}
