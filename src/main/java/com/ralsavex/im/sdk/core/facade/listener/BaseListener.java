package com.ralsavex.im.sdk.core.facade.listener;

/**
 * Common type of the SDK's listeners, kept by the listener hubs.
 */
public interface BaseListener {
}
