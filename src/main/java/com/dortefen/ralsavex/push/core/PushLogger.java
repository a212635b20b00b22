package com.dortefen.ralsavex.push.core;

/**
 * The log callback the app hands to PushManager.setLogCallback.
 */
public interface PushLogger extends PushCallback {
}
